/*
 * Checks the query layer against the seeded test database. The tests cover inlining parameters
 * into the SQL text, reading back time columns and their formatted label, rolling back a batch
 * that fails partway, and reading multi-query results in order. Every test starts from a fresh
 * seed, so counts such as the five requirements hold for each test.
 */
package Utils.mysqlTable;

import Utils.EndPoints;
import forms.Fixture;
import forms.schedule.HorSpan;
import forms.schedule.HorSubjectType;

import java.sql.Time;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static forms.Fixture.rows;
import static org.junit.jupiter.api.Assertions.*;

/** Parameters, literals, batches and multi-queries of the database framework. */
class MySQLQueryTest {

    EndPoints ep;

    @BeforeEach
    void setUp() throws Exception {
        // Each test reseeds the database, so the rows written by one test never reach another.
        ep = Fixture.seed();
    }

    @Test
    void repeatedParametersAndInlinedLiteralsKeepQuotesAndNulls() throws Exception {
        MySQLQuery q = new MySQLQuery("INSERT INTO hor_subject SET level_id = ?1, name = ?2, type = ?3")
                .setParam(1, 105).setParam(2, "O'Brien \\ Co").setParam(3, HorSubjectType.SEMINAR);
        // Parameters are inlined into the SQL text: a number goes in bare, a string in quotes with
        // its quote and backslash escaped, and an enum as its quoted name, so O'Brien \ Co becomes
        // 'O\'Brien \\ Co'.
        assertEquals("INSERT INTO hor_subject SET level_id = 105, name = 'O\\'Brien \\\\ Co', type = 'SEMINAR'", q.getQuery());
        int id = q.executeInsert(ep);
        // ?2 appears twice in this query and both places get the same value.
        assertEquals("O'Brien \\ Co", new MySQLQuery("SELECT name FROM hor_subject WHERE id = ?1 AND level_id = ?2 AND ?2 > 0")
                .setParam(1, id).setParam(2, 105).getAsString(ep));
        // A null parameter is written as SQL NULL; the generated text is run again as a new query
        // to show that the text alone sets the column to null.
        new MySQLQuery(new MySQLQuery("UPDATE hor_req SET teach_id = ?1 WHERE id = 1").setParam(1, null).getQuery()).executeUpdate(ep);
        assertNull(new MySQLQuery("SELECT teach_id FROM hor_req WHERE id = 1").getRecord(ep)[0]);
        // When no row matches, getAsInteger gives null instead of throwing.
        assertNull(new MySQLQuery("SELECT id FROM hor_req WHERE id = 0").getAsInteger(ep));
    }

    @Test
    void spanTimesRoundTripThroughTheInsertQuery() throws Exception {
        HorSpan span = new HorSpan();
        span.levelId = 105;
        span.begTime = Time.valueOf("18:15:00");
        span.endTime = Time.valueOf("19:00:00");
        span.label = "10.";
        span.insert(span, ep);
        HorSpan read = new HorSpan().select(span.id, ep);
        // The time is stored as 18:15:00, while toString puts the label before a 12-hour range:
        // 06:15 PM - 07:00 PM.
        assertEquals("18:15:00", read.begTime.toString());
        assertEquals("10. 06:15 PM - 07:00 PM", new HorSpan().toString(span.id, ep));
    }

    @Test
    void aFailingBatchLeavesNothingApplied() throws Exception {
        MySQLBatch b = new MySQLBatch();
        b.addQuery("DELETE FROM hor_req");
        b.addQuery("INSERT INTO no_such_table VALUES (1)");
        // The delete comes first and the insert into a missing table fails; the count below is
        // still the seeded 5, so the delete was undone with the failed batch.
        assertThrows(Exception.class, () -> b.sendData(ep));
        assertEquals(5L, rows(ep, "SELECT COUNT(*) FROM hor_req")[0][0]);
    }

    @Test
    void multiQueryResultsAreReadInTheOrderAdded() throws Exception {
        MySQLMultiQuery mq = new MySQLMultiQuery();
        mq.addQuery("SELECT COUNT(*) > 0 FROM hor_sched");
        mq.addQuery("SELECT name FROM hor_teacher ORDER BY id");
        mq.addQuery("SELECT COUNT(*) FROM hor_group");
        mq.getResults(ep);
        // The results are read in the order the queries were added: false because the seed has no
        // hor_sched rows, then the three teacher names, then the count of two groups.
        assertFalse(mq.getAsBoolean());
        assertEquals(3, mq.getResult().length);
        assertEquals(2, mq.getAsInteger());
    }
}
