/*
 * Builds Google Charts script and markup from chart settings stored in tables.
 * SYS_GOOGLE_CHART_ROOT names each chart's type, draw function, title and SQL setting, and
 * SYS_SQL_SETTING splits its query into select, from, group and order parts.
 * SYS_CHART_ATTR_SETTING adds axes, multi-series pivots and options. The test loads the settings
 * and sales rows, then checks the loader call, the container div and the generated draw functions
 * for a column chart, a pivoted column chart and a pie chart.
 */
package com.landerex.google.chart;

import static org.junit.Assert.*;

import com.landerex.database.QueryBean;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import standin.OracleStandIn;

public class GoogleChartFunctionTest {

	@Test
	public void drawsChartsFromTheirSettings() throws Exception {
		QueryBean lqbnDAO = OracleStandIn.open();
		try {
			// The sales table may not exist yet, so it is created before the batch clears and
			// refills it.
			lqbnDAO.executeSQL("create table if not exists T_CHART (REGION VARCHAR2(20), YR VARCHAR2(4), AMT NUMBER)");
			assertEquals("", lqbnDAO.executeSQL(new ArrayList<String>(Arrays.asList(
					"delete from SYS_GOOGLE_CHART_ROOT", "delete from SYS_SQL_SETTING", "delete from SYS_CHART_ATTR_SETTING",
					"delete from DV_MASTER_PRI", "delete from T_CHART",
					"insert into T_CHART values ('North','2025',10)", "insert into T_CHART values ('North','2026',20)",
					"insert into T_CHART values ('South','2026',5)",
					"insert into SYS_GOOGLE_CHART_ROOT values ('C1','column','drawSales','Sales','S1','')",
					"insert into SYS_GOOGLE_CHART_ROOT values ('C2','column','drawMulti','Multi','S2','MULTI')",
					"insert into SYS_GOOGLE_CHART_ROOT values ('C3','pie','drawPie','Pie','S1','')",
					"insert into SYS_SQL_SETTING (ID,S_SQL,F_SQL,G_SQL,O_SQL) values ('S1','select REGION,sum(AMT) AMT','T_CHART','REGION','REGION')",
					"insert into SYS_SQL_SETTING (ID,S_SQL,F_SQL,O_SQL) values ('S2','select REGION,YR,AMT','T_CHART','REGION,YR')",
					"insert into SYS_CHART_ATTR_SETTING values ('C1','2','XAXIS','Region','STR')",
					"insert into SYS_CHART_ATTR_SETTING values ('C1','2','YAXIS','Amount@ADTTarget','STR')",
					"insert into SYS_CHART_ATTR_SETTING values ('C1','1','TITLE','Sales','')",
					"insert into SYS_CHART_ATTR_SETTING values ('C2','2','XAXIS','Region','STR')",
					"insert into SYS_CHART_ATTR_SETTING values ('C2','2','YAXIS','YR','BASE')",
					"insert into SYS_CHART_ATTR_SETTING values ('C2','2','MULTIX','REGION','')",
					"insert into SYS_CHART_ATTR_SETTING values ('C2','2','MULTIY','YR','')",
					"insert into SYS_CHART_ATTR_SETTING values ('C2','2','MULTISUM','AMT','')",
					"insert into SYS_CHART_ATTR_SETTING values ('C2','1','TITLE','By year','')",
					"insert into SYS_CHART_ATTR_SETTING values ('C3','2','XAXIS','Region','STR')",
					"insert into SYS_CHART_ATTR_SETTING values ('C3','2','YAXIS','select ''Total'' from dual','SQL')",
					"insert into SYS_CHART_ATTR_SETTING values ('C3','1','is3D','true','')"))));
			GoogleChartFunction lgcfChart = new GoogleChartFunction(lqbnDAO);

			ArrayList<String> larlIds = new ArrayList<String>(Arrays.asList("C1"));
			// The draw function name is written lower-cased, both in the load callback and in the
			// generated function.
			assertEquals("google.charts.load('current', {'packages':['bar','corechart','piechart']});google.charts.setOnLoadCallback(drawsales);",
					lgcfChart.googlePrepareFunction(larlIds));
			assertEquals("<div class=\"col-md-12\"><div class=\"card\"><div class=\"card-body\"><div id=\"gc_sales\"style=\"height: 400px;\"></div></div></div></div>",
					lgcfChart.googletagFunction(larlIds));
			String lstrScript = lgcfChart.googleDataFunction(larlIds, new StringBuffer(), "alice");
			// Grouping by REGION sums North's 10 and 20 to 30. The Amount@ADTTarget label adds
			// Target to the header while each row keeps two values.
			assertTrue(lstrScript.contains("function drawsales() { var data = google.visualization.arrayToDataTable([\r\n"
					+ "          ['Region','Amount','Target'], ['North',30],['South',5]]);  var options = {\r\n        chart: {title:'Sales'}      };"));
			assertTrue(lstrScript.contains("new google.charts.Bar(document.getElementById('gc_sales'))"));
			assertTrue(lstrScript.endsWith("$(window).resize(function(){drawsales();});"));

			lstrScript = lgcfChart.googleDataFunction(new ArrayList<String>(Arrays.asList("C2")), new StringBuffer(), "alice");
			// MULTIX, MULTIY and MULTISUM pivot regions into rows and years into columns, and
			// South's missing 2025 becomes 0.
			assertTrue(lstrScript.contains("['Region','2025','2026'], ['North',10,20],['South',0,5]]);"));

			lstrScript = lgcfChart.googleDataFunction(new ArrayList<String>(Arrays.asList("C3")), new StringBuffer(), "alice");
			// The Y axis title comes from running the SQL setting, and the is3D option key is
			// written lower-cased.
			assertTrue(lstrScript.contains("['Region','Total'], ['North',30],['South',5]]);  var options = {\r\n       is3d:'true'      };"));
			assertTrue(lstrScript.contains("new google.visualization.PieChart(document.getElementById('gc_pie'))"));

			lqbnDAO.executeSQL("insert into T_CHART values ('O''Hare','2026',1)");
			lstrScript = lgcfChart.googleDataFunction(new ArrayList<String>(Arrays.asList("C3")), new StringBuffer(), "alice");
			// The quote in O'Hare is escaped with a backslash so the JavaScript string stays
			// closed, and the row sorts between North and South by REGION.
			assertTrue(lstrScript.contains("['North',30],['O\\'Hare',1],['South',5]]);"));
		} finally {
			// The bean is closed even when an assertion fails.
			lqbnDAO.close();
		}
	}
}
