/*
 * Runs startup: an update check when online, then a one-time import of the bundled weekly reminder
 * text into the data store, then a one-time guide pager, then data loading on a pool thread. Steps
 * are chained through callbacks and runnables that are handed this activity, so the
 * package-private final methods are their entry points. SharedPrefs flags for the resource import
 * and the guide let later launches skip those steps.
 */
package com.melmenia.cqym.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.melmenia.cqym.R;
import com.melmenia.cqym.adapter.GuidePagerAdapter;
import com.melmenia.cqym.database.SharedPrefs;
import com.melmenia.cqym.model.WeekNotify;
import com.melmenia.cqym.util.AppUtil;
import com.melmenia.cqym.util.ThreadPools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LoadingActivity extends BaseActivity
{
    private final int startState = 0;
    private final int endState = 1;

    @Override
    protected void initView()
    {
        // Offline skips the update check and goes straight to checkResource. Online,
        // LoadingCheckCallback continues the flow.
        if (AppUtil.isNetworkAvailable(context))
        {
            AppUtil.checkUpdate(context, new LoadingCheckCallback(this), false);
        } else
        {
            checkResource();
        }
    }

    final void checkResource()
    {
        // This flag is set only at the end of a successful loadWeekNotify.
        if (SharedPrefs.isResource(context))
        {
            checkGuide();
        } else
        {
            // The import goes to a pool thread so the asset parsing does not block the UI thread.
            ThreadPools.execute(new LoadingStartRunnable(this));
        }
    }

    final void checkGuide()
    {
        if (SharedPrefs.isGuideShown(context))
        {
            loadData();
        } else
        {
            // The guide flag is saved as soon as the pager is shown, so leaving midway still skips
            // the guide next launch.
            setContentView(R.layout.loading);
            ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
            viewPager.setAdapter(new GuidePagerAdapter(context));
            SharedPrefs.setGuideShown(context, true);
        }
    }

    final void loadWeekNotify()
    {
        // Both are closed in the finally block after parsing.
        BufferedReader reader = null;
        InputStream is = null;
        try
        {
            is = getAssets().open("week_remind.txt");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String content;
            WeekNotify weekNotify = null;
            ArrayList<WeekNotify> weekNotifies = new ArrayList<WeekNotify>();
            ArrayList<String> titles = new ArrayList<String>();
            ArrayList<ArrayList<String>> contents = new ArrayList<ArrayList<String>>();
            ArrayList<String> subList = new ArrayList<String>();
            // True between a TT line and its TD; only then are plain lines collected as items.
            boolean detail = false;
            // Holds the item still being built, because one item may span several lines.
            String unfinished = null;
            // WW starts a week, TT a title, TD ends a title's items, WD ends the week
            while (null != (content = reader.readLine()))
            {
                // Markers are found with contains, so one anywhere on a line counts, and the order
                // of the checks decides which wins when a line holds two.
                if (content.contains("WW"))
                {
                    weekNotify = new WeekNotify();
                    titles = new ArrayList<String>();
                    contents = new ArrayList<ArrayList<String>>();
                    subList = new ArrayList<String>();
                    // The week label is the line with the marker removed.
                    weekNotify.setWeek(content.replace("WW", ""));
                    detail = false;
                } else if (content.contains("TT"))
                {
                    titles.add(content.replace("TT", ""));
                    // Each title gets a fresh item list, so titles and contents stay index-aligned
                    // as long as every TT is closed by a TD.
                    subList = new ArrayList<String>();
                    detail = true;
                    unfinished = null;
                } else if (content.contains("TD"))
                {
                    // Commits the last pending item before the title's list is closed.
                    if (unfinished != null)
                    {
                        subList.add(unfinished);
                        unfinished = null;
                    }
                    contents.add(subList);
                    detail = false;
                } else if (detail)
                {
                    String num = "";
                    // The text before "、" decides whether a line starts a new item: "3、…" gives
                    // "3", which matches; a line without "、" leaves num empty, which [0-9]* also
                    // matches; "注意、…" gives a non-digit prefix and is joined onto the pending
                    // item.
                    int index = content.indexOf("、");
                    if (index > 0)
                    {
                        num = content.substring(0, index);
                    }
                    if (num.matches("[0-9]*"))
                    {
                        if (unfinished != null)
                        {
                            subList.add(unfinished);
                        }
                        // The previous pending item is committed and this line becomes the new
                        // one.
                        unfinished = content;
                    } else
                    {
                        if (unfinished != null)
                        {
                            // Continuation lines are joined with no separator.
                            unfinished = unfinished + content;
                        } else
                        {
                            unfinished = content;
                        }
                    }
                } else if (content.contains("WD"))
                {
                    weekNotify.setTitles(titles);
                    weekNotify.setContents(contents);
                    weekNotifies.add(weekNotify);
                }
            }
            // Saving and the resource flag are skipped when an IOException occurs, so the next
            // launch tries the import again.
            dataStore.saveWeekNotifies(weekNotifies);
            SharedPrefs.setResource(context, true);
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                reader.close();
                is.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            // Sits in finally so startup continues whether or not parsing succeeded.
            runOnUiThread(new LoadingInitRunnable(this));
        }
    }

    /**
     * Messages for this handler are handled by LoadingHandlerCallback on the thread that built the
     * activity.
     */
    Handler handler = new Handler(new LoadingHandlerCallback(this));

    private void loadData()
    {
        ThreadPools.execute(new RemindCheckRunnable(this));
    }

}
