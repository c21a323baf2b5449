/*
 * Room data access for the pharmacy table. The constructor prepares an insertion adapter whose SQL
 * and bind order mirror the table's columns. insert writes one Pharmacy inside a transaction,
 * replacing any conflicting row. observePharmacy returns LiveData that re-reads the row with id 1
 * whenever Room's invalidation tracker reports a change to the table. Both methods share the one
 * RoomDatabase passed in, so writes made through insert are what refresh observers of
 * observePharmacy.
 */
package app.pharmacy.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valrolin.yourpharmacy.network.response.Pharmacy;

import java.util.concurrent.Callable;

public final class PharmacyDao implements PharmacyDaoBase {
    /**
     * Shared by the adapter, insert and observePharmacy; every query and transaction in this class
     * goes through it.
     */
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Pharmacy> insertionAdapter;

    public PharmacyDao(final RoomDatabase database) {
        this.database = database;
        // The adapter reuses one compiled statement from createQuery and calls bind once for each
        // entity it writes.
        this.insertionAdapter = new EntityInsertionAdapter<Pharmacy>(database) {

            @Override
            public String createQuery() {
                // OR REPLACE removes any existing row that clashes on a unique or primary key
                // before inserting, so a repeated insert overwrites instead of failing.
                return "INSERT OR REPLACE INTO `pharmacy` (`id`,`address`,`email`,`fb`,`bg`,`logo`,`fb_msn_link`,`loc`,`name`,`phone1`,`phone2`,`site`,`whats1`,`whats2`,`youtube`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Pharmacy value) {
                // Placeholders are 1-based and follow the column list: 1 is id and 15 is youtube.
                // Reordering the columns means renumbering every bind.
                stmt.bindLong(1, value.getId());
                // Each nullable string is bound as SQL NULL when absent, because bindString does
                // not accept null.
                if (value.getAddress() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAddress());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEmail());
                }
                if (value.getFb() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFb());
                }
                if (value.getBg() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBg());
                }
                if (value.getLogo() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLogo());
                }
                if (value.getFb_msn_link() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getFb_msn_link());
                }
                if (value.getLoc() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLoc());
                }
                if (value.getName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getName());
                }
                if (value.getPhone1() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getPhone1());
                }
                if (value.getPhone2() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPhone2());
                }
                if (value.getSite() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSite());
                }
                if (value.getWhats1() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getWhats1());
                }
                if (value.getWhats2() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getWhats2());
                }
                if (value.getYoutube() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getYoutube());
                }
            }
        };
    }

    public void insert(final Pharmacy pharmacy) {
        // Fails fast if this blocking insert is called inside a suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        // The write commits only once setTransactionSuccessful is reached; if the insert throws,
        // endTransaction in finally rolls it back.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(pharmacy);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public LiveData<Pharmacy> observePharmacy() {
        // The id is fixed in the SQL with zero bind arguments, so this LiveData tracks only the
        // row whose id is 1, whatever ids insert writes.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("select * from pharmacy where id=1", 0);
        // Room reruns the callable on a background thread each time the pharmacy table is
        // invalidated while observers are active; false means the query is not wrapped in a
        // transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"pharmacy"}, false, new Callable<Pharmacy>() {
            // Every rerun reuses the same pooled statement, so it is released only when the
            // callable itself is garbage collected.
            public void finalize() {
                statement.release();
            }

            public Pharmacy call() throws Exception {
                final Cursor _cursor = PharmacyDao.this.database.query(statement, null);
                try {
                    // Columns are looked up by name, so the table's column order does not matter;
                    // a missing column throws IllegalArgumentException.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfFb = CursorUtil.getColumnIndexOrThrow(_cursor, "fb");
                    final int _cursorIndexOfBg = CursorUtil.getColumnIndexOrThrow(_cursor, "bg");
                    final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
                    final int _cursorIndexOfFbMsnLink = CursorUtil.getColumnIndexOrThrow(_cursor, "fb_msn_link");
                    final int _cursorIndexOfLoc = CursorUtil.getColumnIndexOrThrow(_cursor, "loc");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPhone1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phone1");
                    final int _cursorIndexOfPhone2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phone2");
                    final int _cursorIndexOfSite = CursorUtil.getColumnIndexOrThrow(_cursor, "site");
                    final int _cursorIndexOfWhats1 = CursorUtil.getColumnIndexOrThrow(_cursor, "whats1");
                    final int _cursorIndexOfWhats2 = CursorUtil.getColumnIndexOrThrow(_cursor, "whats2");
                    final int _cursorIndexOfYoutube = CursorUtil.getColumnIndexOrThrow(_cursor, "youtube");

                    final Pharmacy _result;
                    // Only the first row is read. An empty result, such as before any row with id
                    // 1 exists, yields null, and observers receive null as the value.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpAddress;
                        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                        final String _tmpEmail;
                        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        final String _tmpFb;
                        _tmpFb = _cursor.getString(_cursorIndexOfFb);
                        final String _tmpBg;
                        _tmpBg = _cursor.getString(_cursorIndexOfBg);
                        final String _tmpLogo;
                        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                        final String _tmpFb_msn_link;
                        _tmpFb_msn_link = _cursor.getString(_cursorIndexOfFbMsnLink);
                        final String _tmpLoc;
                        _tmpLoc = _cursor.getString(_cursorIndexOfLoc);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpPhone1;
                        _tmpPhone1 = _cursor.getString(_cursorIndexOfPhone1);
                        final String _tmpPhone2;
                        _tmpPhone2 = _cursor.getString(_cursorIndexOfPhone2);
                        final String _tmpSite;
                        _tmpSite = _cursor.getString(_cursorIndexOfSite);
                        final String _tmpWhats1;
                        _tmpWhats1 = _cursor.getString(_cursorIndexOfWhats1);
                        final String _tmpWhats2;
                        _tmpWhats2 = _cursor.getString(_cursorIndexOfWhats2);
                        final String _tmpYoutube;
                        _tmpYoutube = _cursor.getString(_cursorIndexOfYoutube);
                        // Arguments follow the same order as the insert's column list, and the
                        // Pharmacy constructor's parameters must match that order.
                        _result = new Pharmacy(_tmpId,_tmpAddress,_tmpEmail,_tmpFb,_tmpBg,_tmpLogo,_tmpFb_msn_link,_tmpLoc,_tmpName,_tmpPhone1,_tmpPhone2,_tmpSite,_tmpWhats1,_tmpWhats2,_tmpYoutube);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws.
                    _cursor.close();
                }
            }
        });
    }
}
