/*
 * Checks the report list and one report's page for a patient whose card holds seeded reports:
 * home, then the patient picker, the list, and the report page. Robolectric's WebView only records
 * the address it is given, so page() fetches that address over HTTP to check what the server
 * answers there. A report that is not finished opens no page, and its address answers with a
 * refusal.
 */
package com.neusoft.healthcarebao.PacsLisReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.neusoft.glmc.app.patient.R;
import com.neusoft.healthcarebao.RecordsTestBase;
import com.neusoft.healthcarebao.ReportviewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

/** 检查报告: the patient's lab and imaging reports, and one report's page. */
public class ReportsTest extends RecordsTestBase {

	/** The page the server answers for the address, or the envelope of its refusal. */
	private static String page(String address) throws Exception {
		// HttpURLConnection's getInputStream throws for error statuses, so a refusal read here
		// must come back with a success status.
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The whole body is collected before decoding, so no multi-byte character is split
			// across reads.
			in.transferTo(bytes);
			// The body is decoded as UTF-8, so the Chinese conclusion can be compared as a string.
			return bytes.toString("UTF-8");
		}
	}

	@Test
	public void reportsAreListedAndShown() throws Exception {
		patient("C0001");
		Activity home = home();
		service(home, "检查报告", "张伟");
		ReportListActivity list = follow(home, ReportListActivity.class, "胸部CT平扫");
		assertNotNull(find(list, "血常规"));
		assertNotNull(find(list, "检验中"));

		click(list, "胸部CT平扫");
		ReportContentActivity report = follow(list, ReportContentActivity.class, "胸部CT平扫");
		String address = shadowOf((WebView) report.findViewById(R.id.wv_report_content)).getLastLoadedUrl();
		// The address is the assertion's message, so a failure shows the address that was actually
		// loaded.
		assertTrue(address, address.endsWith("/api/PacsLisReport/ReportDetail?checkId=BG0000000002"));
		String conclusion = str(server.store.find("reports", "checkId", "BG0000000002"), "conclusion");
		assertTrue(page(address).contains(conclusion));

		// 报告单查询 shows the same page, started as Android would
		ReportviewActivity view = launch(ReportviewActivity.class,
				new Intent().putExtra("title", "胸部CT平扫").putExtra("Url", address), "胸部CT平扫");
		assertEquals(address, shadowOf((WebView) view.findViewById(R.id.reportview_webView1)).getLastLoadedUrl());
	}

	@Test
	public void unfinishedReportDoesNotOpen() throws Exception {
		ReportListActivity list = launch(ReportListActivity.class, with(patient("C0001")), "肝功能");
		click(list, "肝功能");
		// Tapping the unfinished report starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());
		// No screen gives this report's address, so it is built by hand on port 9002, the same
		// path the finished report's page uses.
		String address = "http://" + com.neusoft.healthcarebao.MyApp.getHost()
				+ ":9002/api/PacsLisReport/ReportDetail?checkId=BG0000000003";
		assertTrue(page(address).contains("\"msgCode\":\"-3\""));
	}
}
