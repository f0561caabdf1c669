/*
 * Declares a public class whose only member is an empty no-argument constructor.
 */
package com.landerex.web;

public class WebCheck {
    public WebCheck() {
    }
}
