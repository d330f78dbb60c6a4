/*
 * Implements LinkDao on a RoomDatabase. Every write runs inside a transaction through
 * __inTransaction, either through an entity adapter or, for fixed SQL, through a shared prepared
 * statement that __execute fills. __linksLiveData wraps the Link list queries in LiveData that the
 * database's invalidation tracker re-runs whenever link_table changes, and getAllCategory does the
 * same for category_table. getAnyLink and getCurId instead run once on the calling thread.
 * __linksFromCursor turns every Link row into an object, and the constructor builds the adapters
 * and statements once for all later calls to share.
 */
package com.nordetix.linksaver;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.nordetix.linksaver.More.DeleteList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LinkDao_Impl implements LinkDao {
  // The database that every adapter, statement and query of this class is bound to; it also
  // supplies the transactions and the invalidation tracker.
  private final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a Link that breaks a table constraint makes insert throw and its
  // transaction roll back, instead of replacing the stored row.
  private final EntityInsertionAdapter<Link> __insertionAdapterOfLink;

  // Uses INSERT OR IGNORE: a folder that breaks a constraint, such as a name already stored under
  // a unique key, is skipped without an error.
  private final EntityInsertionAdapter<LinkCategory> __insertionAdapterOfLinkCategory;

  // Also INSERT OR IGNORE, so a repeated id that breaks a constraint is skipped silently.
  private final EntityInsertionAdapter<DeleteList> __insertionAdapterOfDeleteList;

  // Deletes only the category_table row with the same mCategory; links filed under that folder
  // stay until deleteByCategory removes them.
  private final EntityDeletionOrUpdateAdapter<LinkCategory> __deletionAdapterOfLinkCategory;

  // Each shared statement compiles its SQL once and is lent out through acquire and release;
  // __execute binds new arguments on every call, in the order of the ?s.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLink;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeleteList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByCategory;

  private final SharedSQLiteStatement __preparedStmtOfUpDateLink;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStar;

  private final SharedSQLiteStatement __preparedStmtOfRemoveDeleteList;

  public LinkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLink = new EntityInsertionAdapter<Link>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `link_table` (`mId`,`mTitle`,`mAddress`,`mCategory`,`mStar`,`mDate`,`mImage`,`isSelected`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Link value) {
        // Positions 1 to 8 follow the column list in createQuery; changing one without the other
        // writes values into the wrong columns.
        stmt.bindLong(1, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory());
        }
        final int _tmp;
        // SQLite has no boolean type, so the star is stored as 1 or 0; __linksFromCursor turns any
        // non-zero value back into true, and the favourite queries compare mStar with a bound 1 or
        // 0.
        _tmp = value.getStar() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindLong(6, value.getDate());
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        stmt.bindLong(8, value.getIsSelected());
      }
    };
    this.__insertionAdapterOfLinkCategory = new EntityInsertionAdapter<LinkCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `category_table` (`mCategory`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinkCategory value) {
        if (value.getCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCategory());
        }
      }
    };
    this.__insertionAdapterOfDeleteList = new EntityInsertionAdapter<DeleteList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `delete_list_table` (`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeleteList value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__deletionAdapterOfLinkCategory = new EntityDeletionOrUpdateAdapter<LinkCategory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `category_table` WHERE `mCategory` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinkCategory value) {
        if (value.getCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCategory());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = __statement("DELETE FROM link_table");
    this.__preparedStmtOfDeleteLink = __statement("DELETE FROM link_table WHERE mId = ?");
    this.__preparedStmtOfDeleteAllCategory = __statement("DELETE FROM category_table");
    this.__preparedStmtOfDeleteDeleteList = __statement("DELETE FROM delete_list_table");
    this.__preparedStmtOfDeleteByCategory = __statement("DELETE FROM link_table WHERE mCategory = ?");
    // The ?s are title, address, category, date and, last, the id in the WHERE clause; mStar,
    // mImage and isSelected keep their stored values.
    this.__preparedStmtOfUpDateLink = __statement("UPDATE link_table SET mTitle = ?, mAddress = ?, mCategory = ?, mDate = ? WHERE mId = ?");
    this.__preparedStmtOfUpdateStar = __statement("UPDATE link_table SET mStar = ? WHERE mId = ?");
    this.__preparedStmtOfRemoveDeleteList = __statement("DELETE FROM delete_list_table WHERE id = ?");
  }

  @Override
  public void insert(final Link link) {
    // The insert runs in its own transaction, so if it throws, setTransactionSuccessful is skipped
    // and nothing is written.
    __inTransaction(() -> __insertionAdapterOfLink.insert(link));
  }

  @Override
  public void insertCategory(final LinkCategory linkCategory) {
    __inTransaction(() -> __insertionAdapterOfLinkCategory.insert(linkCategory));
  }

  @Override
  public void insertDeleteList(final DeleteList deleteList) {
    __inTransaction(() -> __insertionAdapterOfDeleteList.insert(deleteList));
  }

  @Override
  public void deleteCategory(final LinkCategory linkCategory) {
    __inTransaction(() -> __deletionAdapterOfLinkCategory.handle(linkCategory));
  }

  @Override
  public void deleteAll() {
    // Removes every link; after this, getCurId reports 0.
    __execute(__preparedStmtOfDeleteAll);
  }

  @Override
  public void deleteLink(final int id) {
    __execute(__preparedStmtOfDeleteLink, id);
  }

  @Override
  public void deleteAllCategory() {
    __execute(__preparedStmtOfDeleteAllCategory);
  }

  @Override
  public void deleteDeleteList() {
    __execute(__preparedStmtOfDeleteDeleteList);
  }

  @Override
  public void deleteByCategory(final String category) {
    // Exact match, unlike the LIKE patterns of the list queries: deleteByCategory("Work") keeps
    // the links in "Workshop".
    __execute(__preparedStmtOfDeleteByCategory, category);
  }

  @Override
  public void upDateLink(final int id, final String title, final String address,
      final String category, final int date) {
    // The argument order must match the ?s of the UPDATE: the four new values first, then the id.
    __execute(__preparedStmtOfUpDateLink, title, address, category, date, id);
  }

  @Override
  public void updateCurId(final String id) {
    // The fixed schema has no place for a counter, so getCurId derives it from the highest mId.
  }

  @Override
  public void updateStar(final int id, final boolean star) {
    __execute(__preparedStmtOfUpdateStar, star, id);
  }

  @Override
  public void removeDeleteList(final String ref) {
    __execute(__preparedStmtOfRemoveDeleteList, ref);
  }

  @Override
  public LiveData<List<Link>> getAllByDate(final String title, final String category) {
    // title and category are LIKE patterns whose wildcards come from the caller: "%" matches every
    // non-null value, and "go%" matches titles that start with go in any ASCII case. A row whose
    // mTitle or mCategory is NULL never matches, not even "%". Rows come newest mDate first.
    return __linksLiveData(RoomSQLiteQuery.copyFrom(new SimpleSQLiteQuery(
        "SELECT * FROM link_table WHERE mTitle LIKE ? AND mCategory LIKE ? ORDER BY mDate DESC", new Object[]{title, category})));
  }

  @Override
  public LiveData<List<Link>> getAllByTitle(final String title, final String category) {
    // Same filter, sorted by mTitle in SQLite's default byte order, so "Go tour" comes before
    // "Golf" because a space sorts before a letter.
    return __linksLiveData(RoomSQLiteQuery.copyFrom(new SimpleSQLiteQuery(
        "SELECT * FROM link_table WHERE mTitle LIKE ? AND mCategory LIKE ? ORDER BY mTitle ASC", new Object[]{title, category})));
  }

  @Override
  public LiveData<List<Link>> getFavouriteByDate(final String title, final boolean star) {
    // The boolean is bound as 1 or 0, matching how the insertion adapter stores mStar; passing
    // false lists the unstarred links.
    return __linksLiveData(RoomSQLiteQuery.copyFrom(new SimpleSQLiteQuery(
        "SELECT * FROM link_table WHERE mTitle LIKE ? AND mStar = ? ORDER BY mDate DESC", new Object[]{title, star})));
  }

  @Override
  public LiveData<List<Link>> getFavouriteByTitle(final String title, final boolean star) {
    return __linksLiveData(RoomSQLiteQuery.copyFrom(new SimpleSQLiteQuery(
        "SELECT * FROM link_table WHERE mTitle LIKE ? AND mStar = ? ORDER BY mTitle ASC", new Object[]{title, star})));
  }

  @Override
  public LiveData<List<LinkCategory>> getAllCategory() {
    // There is no ORDER BY, so folders come in whatever order SQLite returns the rows.
    final String _sql = "SELECT * FROM category_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tracker runs call again each time category_table is written while the LiveData is
    // observed, so the folder list stays current without another call to this method.
    return __db.getInvalidationTracker().createLiveData(new String[]{"category_table"}, false, new Callable<List<LinkCategory>>() {
      @Override
      public List<LinkCategory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mCategory");
          final List<LinkCategory> _result = new ArrayList<LinkCategory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LinkCategory _item;
            final String _tmpMCategory;
            _tmpMCategory = _cursor.getString(_cursorIndexOfMCategory);
            _item = new LinkCategory(_tmpMCategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement stays acquired for the whole life of the LiveData, because every refresh
      // reuses it; it goes back to Room only when the callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Link[] getAnyLink() {
    // LIMIT 1 without ORDER BY returns one unspecified link. An empty table gives an empty array,
    // so callers can use the length to test whether any row exists.
    final String _sql = "SELECT * FROM link_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // These one-shot reads run on the calling thread. Room by default rejects queries on the main
    // thread, so callers must use a background thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Link> _result = __linksFromCursor(_cursor);
      return _result.toArray(new Link[_result.size()]);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCurId() {
    // MAX over an empty table is NULL, which IFNULL turns into 0. Links 0 to 4 give 4, no links
    // give 0, and a table holding only link 0 also gives 0.
    final String _sql = "SELECT IFNULL(MAX(mId), 0) FROM link_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query yields exactly one row, so the else branch only covers a cursor that
      // has none.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private SharedSQLiteStatement __statement(final String sql) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return sql;
      }
    };
  }

  // If body throws, setTransactionSuccessful is skipped and endTransaction rolls the work back;
  // the exception still reaches the caller.
  private void __inTransaction(final Runnable body) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      body.run();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /** Binds args in order (a boolean as 1 or 0) and runs the statement in a transaction. */
  private void __execute(final SharedSQLiteStatement shared, final Object... args) {
    // acquire lends the shared compiled statement, and release must follow so the next call can
    // reuse it, which is why release sits in the finally.
    final SupportSQLiteStatement _stmt = shared.acquire();
    SimpleSQLiteQuery.bind(_stmt, args);
    try {
      __inTransaction(() -> {
        // The count of changed rows is dropped, so updating or deleting an id that does not exist
        // passes silently.
        _stmt.executeUpdateDelete();
      });
    } finally {
      shared.release(_stmt);
    }
  }

  // Serves all four Link list queries. The tracker watches link_table, so any insert, update or
  // delete there re-runs the query for observers.
  private LiveData<List<Link>> __linksLiveData(final RoomSQLiteQuery _statement) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"link_table"}, false, new Callable<List<Link>>() {
      @Override
      public List<Link> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __linksFromCursor(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Column indexes are looked up by name once per cursor, so SELECT * works whatever the table's
  // column order, and a missing column throws. Link's constructor takes six fields; image and
  // isSelected are set afterwards. Android cursors give null for a NULL text column and 0 for a
  // NULL number, so a NULL mStar reads as false.
  private List<Link> __linksFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfMId = CursorUtil.getColumnIndexOrThrow(_cursor, "mId");
    final int _cursorIndexOfMTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "mTitle");
    final int _cursorIndexOfMAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mAddress");
    final int _cursorIndexOfMCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "mCategory");
    final int _cursorIndexOfMStar = CursorUtil.getColumnIndexOrThrow(_cursor, "mStar");
    final int _cursorIndexOfMDate = CursorUtil.getColumnIndexOrThrow(_cursor, "mDate");
    final int _cursorIndexOfMImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mImage");
    final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
    final List<Link> _result = new ArrayList<Link>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Link _item;
      final int _tmpMId;
      _tmpMId = _cursor.getInt(_cursorIndexOfMId);
      final String _tmpMTitle;
      _tmpMTitle = _cursor.getString(_cursorIndexOfMTitle);
      final String _tmpMAddress;
      _tmpMAddress = _cursor.getString(_cursorIndexOfMAddress);
      final String _tmpMCategory;
      _tmpMCategory = _cursor.getString(_cursorIndexOfMCategory);
      final boolean _tmpMStar;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfMStar);
      _tmpMStar = _tmp != 0;
      final int _tmpMDate;
      // mDate is read as an int; yyyyMMdd dates such as 20240105 fit well within it.
      _tmpMDate = _cursor.getInt(_cursorIndexOfMDate);
      _item = new Link(_tmpMId,_tmpMTitle,_tmpMAddress,_tmpMCategory,_tmpMStar,_tmpMDate);
      final String _tmpMImage;
      _tmpMImage = _cursor.getString(_cursorIndexOfMImage);
      _item.setImage(_tmpMImage);
      final int _tmpIsSelected;
      _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
      _item.setIsSelected(_tmpIsSelected);
      _result.add(_item);
    }
    return _result;
  }
}
