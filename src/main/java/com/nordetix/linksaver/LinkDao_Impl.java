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
import androidx.sqlite.db.SupportSQLiteStatement;
import com.nordetix.linksaver.More.DeleteList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LinkDao_Impl implements LinkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Link> __insertionAdapterOfLink;

  private final EntityInsertionAdapter<LinkCategory> __insertionAdapterOfLinkCategory;

  private final EntityInsertionAdapter<DeleteList> __insertionAdapterOfDeleteList;

  private final EntityDeletionOrUpdateAdapter<LinkCategory> __deletionAdapterOfLinkCategory;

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
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM link_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLink = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM link_table WHERE mId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM category_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeleteList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM delete_list_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM link_table WHERE mCategory = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpDateLink = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE link_table SET mTitle = ?, mAddress = ?, mCategory = ?, mDate = ? WHERE mId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStar = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE link_table SET mStar = ? WHERE mId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveDeleteList = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM delete_list_table WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Link link) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLink.insert(link);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCategory(final LinkCategory linkCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLinkCategory.insert(linkCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDeleteList(final DeleteList deleteList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeleteList.insert(deleteList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCategory(final LinkCategory linkCategory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLinkCategory.handle(linkCategory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteLink(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLink.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLink.release(_stmt);
    }
  }

  @Override
  public void deleteAllCategory() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCategory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCategory.release(_stmt);
    }
  }

  @Override
  public void deleteDeleteList() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeleteList.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeleteList.release(_stmt);
    }
  }

  @Override
  public void deleteByCategory(final String category) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCategory.acquire();
    int _argIndex = 1;
    if (category == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, category);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByCategory.release(_stmt);
    }
  }

  @Override
  public void upDateLink(final int id, final String title, final String address,
      final String category, final int date) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpDateLink.acquire();
    int _argIndex = 1;
    if (title == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (address == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, address);
    }
    _argIndex = 3;
    if (category == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, category);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, date);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpDateLink.release(_stmt);
    }
  }

  @Override
  public void updateCurId(final String id) {
    // The fixed schema has no place for a counter, so getCurId derives it from the highest mId.
  }

  @Override
  public void updateStar(final int id, final boolean star) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStar.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = star ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStar.release(_stmt);
    }
  }

  @Override
  public void removeDeleteList(final String ref) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveDeleteList.acquire();
    int _argIndex = 1;
    if (ref == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, ref);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveDeleteList.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Link>> getAllByDate(final String title, final String category) {
    final String _sql = "SELECT * FROM link_table WHERE mTitle LIKE ? AND mCategory LIKE ? ORDER BY mDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    return __linksLiveData(_statement);
  }

  @Override
  public LiveData<List<Link>> getAllByTitle(final String title, final String category) {
    final String _sql = "SELECT * FROM link_table WHERE mTitle LIKE ? AND mCategory LIKE ? ORDER BY mTitle ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    return __linksLiveData(_statement);
  }

  @Override
  public LiveData<List<Link>> getFavouriteByDate(final String title, final boolean star) {
    final String _sql = "SELECT * FROM link_table WHERE mTitle LIKE ? AND mStar = ? ORDER BY mDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = star ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __linksLiveData(_statement);
  }

  @Override
  public LiveData<List<Link>> getFavouriteByTitle(final String title, final boolean star) {
    final String _sql = "SELECT * FROM link_table WHERE mTitle LIKE ? AND mStar = ? ORDER BY mTitle ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    _argIndex = 2;
    final int _tmp;
    _tmp = star ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    return __linksLiveData(_statement);
  }

  @Override
  public LiveData<List<LinkCategory>> getAllCategory() {
    final String _sql = "SELECT * FROM category_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Link[] getAnyLink() {
    final String _sql = "SELECT * FROM link_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
    final String _sql = "SELECT IFNULL(MAX(mId), 0) FROM link_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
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
