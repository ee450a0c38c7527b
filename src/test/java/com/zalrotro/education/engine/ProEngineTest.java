/*
 * Pages through the question list from page 0 while page_more is not "0", capped at ten requests.
 * Every page must be non-empty, no question may repeat, and each add_time must parse as a number.
 * The walk must end after exactly two pages.
 */
package com.zalrotro.education.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrotro.education.TestBackend;
import com.zalrotro.education.bean.ProListBean;
import com.zalrotro.education.bean.ProblemBean;
import com.zalrotro.education.bean.ResultBean;

import java.util.HashSet;
import java.util.Set;

/** The question hall's list, paged the way ProblemActivity pulls it up, from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProEngineTest {

	@Test
	public void pagesToALastPage() {
		TestBackend.get();
		ProEngine engine = EngineManager.getProEngine();
		Set<String> seen = new HashSet<String>();
		ResultBean<ProListBean> page;
		int n = 0;
		do {
			// n++ sends the current page number and then counts the request: after pages 0 and 1,
			// n is 2.
			page = engine.getProList(null, null, null, null, null, null, String.valueOf(n++));
			assertEquals("succ", page.rsp);
			assertFalse(page.data.question_list.isEmpty());
			for (ProblemBean q : page.data.question_list) {
				assertTrue("repeated " + q.question_id, seen.add(q.question_id));
				// Throws NumberFormatException, failing the test, if the time is not a plain
				// integer.
				Long.parseLong(q.add_time);
			}
		} while (!"0".equals(page.data.page_more) && n < 10);
		assertEquals("0", page.data.page_more);
		assertEquals(2, n);
	}
}
