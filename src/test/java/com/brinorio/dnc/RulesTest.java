/*
 * Checks the rules the screens rely on without building any activity: key pattern matching in
 * Persistence, summing and ranking of scores into insights, when a caplet counts as complete,
 * literal insertion in Layout, and what MailChimp counts as success.
 */
package com.brinorio.dnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brinorio.dnc.models.Applet;
import com.brinorio.dnc.models.Caplet;
import com.brinorio.dnc.util.Layout;
import com.brinorio.dnc.util.MailChimp;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void persistenceReplacesValuesMatchesKeyPatternsAndAnswersNullForMissingKeys() {
		Persistence store = Persistence.getInstance();
		assertNull(store.getItem("a|0|choice"));
		store.setItem("a|0|score|x", "1");
		store.setItem("a|0|score|x", "2");
		store.setItem("a|1|score|y", "3");
		store.setItem("a|1|choice", "c");
		store.setItem("b|0|score|x", "4");
		assertEquals("2", store.getItem("a|0|score|x"));
		// A star matches any run of text, bars included: a|* below also takes a|1|choice, while
		// a|*|score|* leaves out choice keys and keys under b.
		assertEquals(Map.of("a|0|score|x", "2", "a|1|score|y", "3"), store.getItems("a|*|score|*"));
		store.clear("a|*|score|*");
		assertEquals(Map.of("a|1|choice", "c"), store.getItems("a|*"));
		assertEquals("4", store.getItem("b|0|score|x"));
	}

	@Test
	public void insightsMatchEqualOrInclusiveBoundsAndRankFromTheTemplateHighestFirst() throws Exception {
		Applet applet = TestSupport.loadBundledApp().getAppletById("reading_habits");
		// Scores add up across caplets: reading 1 + 1 = 2 and variety 3 give Occasional reader,
		// and the ranking lists variety first.
		applet.caplets.get(1).emitScore("reading", "1");
		applet.caplets.get(2).emitScore("reading", "1");
		applet.caplets.get(2).emitScore("variety", "3");
		List<Caplet> insights = applet.computeInsights();
		assertEquals(2, insights.size());
		assertEquals("Occasional reader", insights.get(0).title);
		assertTrue(insights.get(1).html.endsWith("<ol><li>Variety &mdash; 3</li><li>Reading &mdash; 2</li></ol>"));

		// Emitting again on the same caplet replaces its value, so reading becomes 1 + 2 = 3 and
		// variety 0, which moves the top insight to Daily reader and reorders the ranking.
		applet.caplets.get(2).emitScore("reading", "2");
		applet.caplets.get(2).emitScore("variety", "0");
		insights = applet.computeInsights();
		assertEquals("Daily reader", insights.get(0).title);
		assertTrue(insights.get(1).html.endsWith("<ol><li>Reading &mdash; 3</li><li>Variety &mdash; 0</li></ol>"));
	}

	@Test
	public void aQuestionIsCompleteWhenViewedAndAnsweredOtherKindsWhenViewed() throws Exception {
		Applet applet = TestSupport.loadBundledApp().getAppletById("reading_habits");
		Caplet page = applet.caplets.get(0);
		Caplet question = applet.caplets.get(1);
		assertFalse(page.isComplete());
		page.setViewed(true);
		assertTrue(page.isComplete());
		question.setViewed(true);
		assertFalse(question.isComplete());
		question.setChoice("daily");
		assertTrue(question.isComplete());
		// Clearing viewed takes completeness away again, even though the choice is kept.
		question.setViewed(false);
		assertFalse(question.isComplete());
	}

	@Test
	public void layoutKeepsDollarsAndBackslashesOfTheBody() {
		Layout.load(new ByteArrayInputStream("<body>{{body}}</body>".getBytes()));
		// $1 and a backslash would be read specially in a Java regex replacement string, and the
		// inserted {{body}} must come out as it is, not filled in a second time.
		assertEquals("<body>costs $1 \\ {{body}}</body>", Layout.perform("costs $1 \\ {{body}}"));
	}

	@Test
	public void mailChimpCountsACallDoneOnlyOnStatus200WithTheBodyTrue() throws Exception {
		TestSupport.Server mailchimp = new TestSupport.Server(443, true);
		try {
			mailchimp.bodies.put(TestSupport.MAILCHIMP, "true".getBytes());
			assertTrue(MailChimp.subscribe("key-us1", "list", "a@example.com"));
			// A 500 fails the call, and a 200 whose body is not true fails it too.
			mailchimp.status = 500;
			assertFalse(MailChimp.unsubscribe("key-us1", "list", "a@example.com"));
			mailchimp.status = 200;
			mailchimp.bodies.put(TestSupport.MAILCHIMP, "{\"error\":\"not subscribed\"}".getBytes());
			assertFalse(MailChimp.unsubscribe("key-us1", "list", "a@example.com"));
		} finally {
			mailchimp.stop();
		}
	}
}
