package com.zalrotro.education.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrotro.education.bean.ConsulListBean;
import com.zalrotro.education.bean.ProListBean;
import com.zalrotro.education.bean.ResultBean;
import com.zalrotro.education.utils.GsonUtils;

/**
 * The consultant and question caches: the list screens store the page they got, the adapters read
 * and change the collected flag there, and the screens clear it.
 */
@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {

	@Test
	public void cachesRepliesReadsAndChangesTheFlagAndClears() {
		ResultBean<ConsulListBean> cons = GsonUtils.json("{\"rsp\":\"succ\",\"msg\":\"\",\"data\":{"
				+ "\"page_more\":\"0\",\"consultant_list\":["
				+ "{\"consultant_id\":\"7\",\"nickname\":\"王老师\",\"hx_name\":\"t7\",\"is_collected\":\"1\"},"
				+ "{\"consultant_id\":\"8\",\"nickname\":\"李老师\",\"is_collected\":\"0\"}]}}",
				ConsulListBean.class);
		// ConsultantActivity, first page
		ConsulDao.clearData();
		ConsulDao.insertCollCate(cons.data.consultant_list);
		// ConsultantAdapter: the flag, then a follow
		assertEquals("1", ConsulDao.findIscoll("7"));
		assertEquals("0", ConsulDao.findIscoll("8"));
		ConsulDao.updateisColl("8", "1");
		assertEquals("1", ConsulDao.findIscoll("8"));
		// ConsultantActivity.onDestroy
		ConsulDao.clearData();
		// All-null arguments mean no filter, so this lists every row.
		assertTrue(new ConsulDao().find(null, null, null, null, null, null, null).isEmpty());

		ResultBean<ProListBean> pros = GsonUtils.json("{\"rsp\":\"succ\",\"msg\":\"\",\"data\":{"
				+ "\"page_more\":\"1\",\"question_list\":["
				+ "{\"question_id\":\"31\",\"title\":\"签证要多久？\",\"is_collected\":\"0\"},"
				+ "{\"question_id\":\"32\",\"title\":\"雅思要考几分？\",\"is_collected\":\"1\"}]}}",
				ProListBean.class);
		// ProblemActivity, first page
		ProblemDao.clearData();
		ProblemDao.insertCollCate(pros.data.question_list);
		// ProListAdapter: the flag, then a cancel
		assertEquals("0", ProblemDao.findIscoll("31"));
		assertEquals("1", ProblemDao.findIscoll("32"));
		// Cancelling sets the flag back to "0".
		ProblemDao.updateisColl("32", "0");
		assertEquals("0", ProblemDao.findIscoll("32"));
		// ProblemActivity, a fresh load
		ProblemDao.clearData();
		assertTrue(new ProblemDao().find(null, null, null, null, null, null, null).isEmpty());
	}
}
