/*
 * Keeps the search keyword history in a local database. The constructor opens a writable
 * search_history.db session, recordSearch checks a keyword and then either inserts it or refreshes
 * its time, and getHistory returns all entries sorted newest first. The size cap is enforced only
 * inside recordSearch; addHistory inserts with no limit, so the cap holds only while recordSearch
 * is the sole writer.
 */
package brinevik.com.chinaculture.part.home.model.impl;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import brinevik.com.chinaculture.util.MessageUtils;
import brinevik.com.chinaculture.db.bean.SearchHistoryBean;
import brinevik.com.chinaculture.db.bean.SearchHistoryBeanDao;
import brinevik.com.chinaculture.db.bean.SearchHistoryDaoMaster;
import brinevik.com.chinaculture.db.bean.SearchHistoryDaoSession;

public class SearchHistoryManager {
    // Newest entries first.
    Comparator<SearchHistoryBean> recencyComparator = new Comparator<SearchHistoryBean>() {
        public int compare(SearchHistoryBean obj1, SearchHistoryBean obj2) {
            return compareByTime(obj1, obj2);
        }

        public int compareByTime(SearchHistoryBean obj1, SearchHistoryBean obj2) {
            return obj1.getTime() > obj2.getTime() ? -1 : 1;
        }
    };
    private Context context;
    private SearchHistoryDaoSession daoSession;

    public SearchHistoryManager(Context context) {
        this.context = context;
        // The database is opened for writing as soon as the manager is built, on the calling
        // thread.
        this.daoSession = new SearchHistoryDaoMaster(new SearchHistoryDaoMaster.DevOpenHelper(context, "search_history.db", null).getWritableDatabase()).createSession();
    }

    public void addHistory(SearchHistoryBean searchHistory) {
        this.daoSession.getSearchHistoryBeanDao().insert(searchHistory);
    }

    public List<SearchHistoryBean> getHistory() {
        List<SearchHistoryBean> histories = this.daoSession.getSearchHistoryBeanDao().loadAll();
        // Sorting happens in memory after loadAll, so the returned list is ordered newest first.
        Collections.sort(histories, this.recencyComparator);
        return histories;
    }

    public List<SearchHistoryBean> findHistory(String searchKeyword) {
        // Matches rows whose stored name equals the keyword.
        return this.daoSession.getSearchHistoryBeanDao().queryBuilder().where(SearchHistoryBeanDao.Properties.name.eq(searchKeyword)).list();
    }

    public void clearHistory() {
        this.daoSession.getSearchHistoryBeanDao().deleteAll();
    }

    // Stores or refreshes the keyword and keeps at most 15 entries by dropping the oldest.
    public boolean recordSearch(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            MessageUtils.showToast(context, "请输入搜索关键字");
            return false;
        }
        List<SearchHistoryBean> result = findHistory(keyword);
        if (result.size() == 0) {
            addHistory(new SearchHistoryBean(null, keyword, System.currentTimeMillis()));
        } else {
            // If several rows share the keyword, only the first one returned gets the new time.
            SearchHistoryBean history = result.get(0);
            history.setTime(System.currentTimeMillis());
            this.daoSession.getSearchHistoryBeanDao().update(history);
        }
        List<SearchHistoryBean> histories = getHistory();
        // One row is dropped per call, which is enough because each call adds at most one: 15
        // stored plus a new keyword gives 16, and index 15, the oldest after sorting, is deleted
        // to leave 15.
        if (histories.size() > 15) {
            Collections.sort(histories, this.recencyComparator);
            this.daoSession.getSearchHistoryBeanDao().delete(histories.get(histories.size() - 1));
        }
        return true;
    }
}
