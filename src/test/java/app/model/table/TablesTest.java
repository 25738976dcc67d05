/*
 * Builds FlatBuffers replies by hand and checks that the Account, Header, Record and Attribute
 * readers return the values placed in each field slot. Strings, child tables and vectors are
 * created before the table that refers to them, as the builder requires. The root is then finished
 * and read back through the matching getRootAs method.
 */
package app.model.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;

/** Replies built with FlatBufferBuilder in the slots the tables read decode through getRootAs*. */
public class TablesTest {

    @Test
    public void vectorOfTablesWithAbsentString() {
        FlatBufferBuilder fb = new FlatBufferBuilder();
        int[] details = new int[2];
        for (int i = 0; i < 2; i++) {
            int name = fb.createString("学校" + i);
            // Only the first detail gets an address; 0 marks it absent for the second.
            int address = i == 0 ? fb.createString("路" + i) : 0;
            // Each detail has 19 slots: slot 0 is the serial (10 + i), slot 1 the handle and slot
            // 12 the description.
            fb.startTable(19);
            fb.addInt(0, 10 + i, 0);
            fb.addOffset(1, name, 0);
            if (address != 0) {
                fb.addOffset(12, address, 0);
            }
            details[i] = fb.endTable();
        }
        int vector = fb.createVectorOfTables(details);
        // The root Account has 4 slots: slot 0 is the account id, slot 3 the vector of details.
        fb.startTable(4);
        fb.addInt(0, 100, 0);
        fb.addOffset(3, vector, 0);
        fb.finish(fb.endTable());

        Account account = Account.getRootAsAccount(fb.dataBuffer());
        assertEquals(100, account.getAccountId());
        assertEquals(2, account.getDetailCount());
        assertEquals(11, account.getDetailAt(1).getSerial());
        assertEquals("学校1", account.getDetailAt(1).getHandle());
        assertEquals("路0", account.getDetailAt(0).getDescription());
        // The second detail never wrote slot 12, so its description reads back as null.
        assertNull(account.getDetailAt(1).getDescription());
    }

    @Test
    public void nestedTable() {
        FlatBufferBuilder fb = new FlatBufferBuilder();
        fb.startTable(3);
        fb.addLong(2, 1700000000000L, 0);
        fb.addInt(1, 1, 0);
        // This value equals its default, so the builder leaves slot 0 out and the reader falls
        // back to 0.
        fb.addInt(0, 0, 0);
        int stats = fb.endTable();
        fb.startTable(3);
        fb.addInt(0, 100, 0);
        // Stats goes in slot 2 of Header and the revision in slot 0, which WxPayObserver checks
        // against 100.
        fb.addOffset(2, stats, 0);
        fb.finish(fb.endTable());

        Header header = Header.getRootAsHeader(fb.dataBuffer());
        assertEquals(100, header.getRevision());
        assertEquals(1700000000000L, header.getStats().getTimestamp());
        assertEquals(1, header.getStats().getWidth());
    }

    @Test
    public void createRecordReadsBack() {
        FlatBufferBuilder fb = new FlatBufferBuilder();
        int name = fb.createString("全部");
        // Version 0 equals its default, so this check also covers a field the builder leaves out.
        fb.finish(Record.createRecord(fb, 0, name));
        Record record = Record.getRootAsRecord(fb.dataBuffer());
        assertEquals(0, record.getVersion());
        assertEquals("全部", record.getName());

        // Each reply gets a fresh builder, since finish closes the buffer.
        fb = new FlatBufferBuilder();
        name = fb.createString("南山学区");
        fb.finish(Attribute.createAttribute(fb, 7, name));
        Attribute attribute = Attribute.getRootAsAttribute(fb.dataBuffer());
        assertEquals(7, attribute.getOrdinal());
        assertEquals("南山学区", attribute.getLabel());
    }
}
