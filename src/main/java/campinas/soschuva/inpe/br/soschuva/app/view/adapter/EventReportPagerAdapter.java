/*
 * Feeds a two-page pager for reporting an event: page 0 is the event selection fragment and page 1
 * the send fragment. Both fragments are built once in the constructor, and every getItem call
 * returns the same instances, so getSelectEventFragment hands out the very instance that getItem
 * gives for page 0.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.SelectEventFragment;
import campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report.SendEventFragment;

public class EventReportPagerAdapter extends FragmentStatePagerAdapter {
    private SelectEventFragment selectEventFragment;
    private SendEventFragment sendEventFragment;

    public EventReportPagerAdapter(FragmentManager fm) {
        super(fm);
        selectEventFragment = new SelectEventFragment();
        sendEventFragment = new SendEventFragment();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return selectEventFragment;
            case 1:
                return sendEventFragment;
        }
        // Positions other than 0 and 1 fall back to the select page, and getCount keeps the pager
        // at two pages.
        return selectEventFragment;
    }

    public SelectEventFragment getSelectEventFragment() {
        return selectEventFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
