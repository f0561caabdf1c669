/*
 * Wraps a ResourceBundle, looked up by base name for the default locale, and reads its entries as
 * strings, ints or booleans. The reloadable constructor loads the bundle through a new
 * ResClassLoader. ResourceBundle caches bundles per class loader, so that file is read again each
 * time. The other constructors use the shared cache or take a bundle that is already built.
 */
package com.landerex.tools;

import java.util.Locale;
import java.util.ResourceBundle;

public class PropertyBean {

    //~ Inner Classes **********************************************************

    public static class ResClassLoader extends ClassLoader {

        ResClassLoader(ClassLoader parent) {
            super(parent);
        }
    }

    //~ Instance/static variables **********************************************

    private ResourceBundle rb = null;

    private boolean gblnRealTimeReloadable = false;


    //~ Constructors ***********************************************************

    public  PropertyBean(String ptyType, boolean blnRealTimeReloadable) {
        super();
        gblnRealTimeReloadable = blnRealTimeReloadable;

        init(ptyType);
    }

    /**
     * Leaves rb null, so any getter would throw NullPointerException; it is callable only from
     * inside this class.
     */
    private PropertyBean() {
        super();
    }

    private static PropertyBean getProperty( 
         String ptyType, boolean blnRealTimeReloadable) {

        return new PropertyBean(ptyType, blnRealTimeReloadable);

    }

    public  PropertyBean(String ptyType) {
        super();
        init(ptyType);
    }

    public  PropertyBean(ResourceBundle prblProperties) {
        super();
        rb = prblProperties;
    }

    private void init(String ptyType) {

        if (gblnRealTimeReloadable) {
            // a fresh loader instance keeps the bundle out of the shared cache
            rb = ResourceBundle.getBundle(
                ptyType, Locale.getDefault(),
                new ResClassLoader(getClass().getClassLoader()));

        } else {
            rb = ResourceBundle.getBundle(ptyType, Locale.getDefault());
        }
    }

    public  String getString(String ptyStr) {
        return rb.getString(ptyStr);
    }

    public  int getInt(String ptyStr) {
        // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal, so 0x1F gives 31
        // and 010 gives 8. A missing key throws MissingResourceException.
        return Integer.decode(rb.getString(ptyStr)).intValue();
    }


    public  boolean getBoolean(String ptyStr) {
        // Only the text true, in any letter case, gives true; any other value gives false.
        return new Boolean(rb.getString(ptyStr)).booleanValue();
    }


}
