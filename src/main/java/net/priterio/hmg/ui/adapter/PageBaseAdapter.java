/*
 * A base list adapter that shows its source list in pages of numOfPage items. mListData holds the
 * visible prefix of mDataSource, and getCount reports its size. nextPage appends the next block
 * and notifies the list. setData swaps the source list and goes back to page 1. A busy flag blocks
 * further nextPage calls for one second after each load. getItem and getItemId return null and 0
 * unless a subclass overrides them.
 */
package net.priterio.hmg.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class PageBaseAdapter<E> extends BaseAdapter {
    public static final int numOfPage = 20;
    
    protected int page = 1;
    protected int pageCount = 0;
    protected boolean isBusy = false;
    
    protected Context mContext;
    protected int mLayout;
    protected LayoutInflater mInflater;
    
    protected ArrayList<E> mDataSource = null;
    protected ArrayList<E> mListData = null;
    
    protected int currentComponent = -1;
    
    public PageBaseAdapter(Context context, int layout, ArrayList<E> data) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayout = layout;
        mListData = new ArrayList<E>();
        mDataSource = data;
        // Copies at most the first 20 items, or fewer if the list is shorter. A null data list
        // throws here.
        for (int i = 0; i < page * numOfPage && i < data.size(); i++) {
            mListData.add(data.get(i));
        }
        
        // Rounds up to whole pages. For example, 45 items give 45/20 = 2 with remainder 5, so 3
        // pages. 0 items give 0 pages.
        pageCount = data.size() / numOfPage;
        if (data.size() % numOfPage > 0) {
            pageCount++;
        }
    }
    
    public Context getContext() {
        return mContext;
    }
    
    public void setCurrentComponent(final int center) {
        currentComponent = center;
    }
    
    @Override
    public int getCount() {
        return mListData.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public boolean nextPage() {
        // With page 1 and pageCount 1, this returns false and nothing is added.
        if (page + 1 <= pageCount && !isBusy) {
            isBusy = true;
            // For example, with page 2 this copies indices 40 to 59, stopping early at the end of
            // the source list.
            for (int i = (page * numOfPage); i < (page + 1) * numOfPage && i < mDataSource.size(); i++) {
                mListData.add(mDataSource.get(i));
            }
            
            page++;
            // A Handler made this way needs a looper on the calling thread. The one-second delay
            // keeps repeated scroll events from loading several pages at once.
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    isBusy = false;
                }
            }, 1000);
            
            notifyDataSetChanged();
            return true;
        } else {
            return false;
        }
    }
    
    public void setData(ArrayList<E> array) {
        mDataSource = array;
        
        page = 1;
        mListData = new ArrayList<E>();
        
        // The page count is recalculated the same way as in the constructor, before the first page
        // is copied.
        pageCount = array.size() / numOfPage;
        if (array.size() % numOfPage > 0) {
            pageCount++;
        }
        
        for (int i = 0; i < page * numOfPage && i < array.size(); i++) {
            mListData.add(array.get(i));
        }
        
        notifyDataSetChanged();
    }
    
}
