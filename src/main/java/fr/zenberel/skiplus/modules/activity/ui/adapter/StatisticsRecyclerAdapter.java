/*
 * Maps flat RecyclerView positions onto statistics grouped by season, where each season section
 * starts with mHeadersNumber header rows followed by its statistics. Every lookup walks the
 * sections in map order, counting the items passed (firstElement) and the headers passed
 * (headersTemp) to find the section that holds the position. With one header and seasons of 2 and
 * 3 items, position 0 is a header, 1–2 are items, 3 is a header and 4–6 are items.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.support.v7.widget.RecyclerView;

import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import java.util.LinkedHashMap;
import java.util.List;

public abstract class StatisticsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    protected List<Statistic> mStatistics;

    /**
     * Iteration order of this map defines section order; it must be set by the subclass before any
     * lookup.
     */
    protected LinkedHashMap<String, List<Statistic>> mStatisticsBySeason;

    /**
     * Header rows placed before each season's items.
     */
    protected int mHeadersNumber = 1;

    /**
     * Expects an item position, since a header position yields a negative list index; in the
     * example, position 4 fails 4 < 3, then passes 4 < 7 and returns get(4-2-2), the second
     * season's first item. Returns null past the end.
     */
    protected Statistic statisticForPosition(final int position)
    {
        int firstElement = 0;
        int headersTemp = 0;

        for (final List<Statistic> statisticsList : this.mStatisticsBySeason.values())
        {
            headersTemp += this.mHeadersNumber;

            if ((position < (firstElement + headersTemp + statisticsList.size())))
            {
                return statisticsList.get(position - firstElement - headersTemp);
            }

            firstElement += statisticsList.size();
        }

        return null;
    }

    /**
     * A header maps to its own season: position 3 fails 3 < 3, then passes 3 < 7 and returns the
     * second list.
     */
    protected List<Statistic> seasonStatisticForPosition(int position)
    {
        int firstElement = 0;
        int headersTemp = 0;

        for (final List<Statistic> statisticsList : this.mStatisticsBySeason.values())
        {
            firstElement += statisticsList.size();
            headersTemp += this.mHeadersNumber;

            if (position < (firstElement + headersTemp))
            {
                return statisticsList;
            }
        }
        return null;
    }

    /**
     * Returns the first header position of the containing section: position 5 breaks in the second
     * section and returns 2 + 1 = 3; past the end it returns the total row count.
     */
    protected int sectionFirstPositionForPosition(final int position)
    {
        int firstElement = 0;
        int headersTemp = 0;

        for (final List<Statistic> statisticsList : this.mStatisticsBySeason.values())
        {
            if (position < (firstElement + statisticsList.size() + headersTemp + this.mHeadersNumber))
            {
                break;
            }

            firstElement += statisticsList.size();
            headersTemp += this.mHeadersNumber;
        }

        return (firstElement + headersTemp);
    }

    /**
     * headerNumber is 1-based within a section; with two headers per section and 2 items first,
     * headerNumber 2 matches positions 1 and 5.
     */
    protected Boolean isAnotherHeaderForPosition(final int headerNumber, final int position)
    {
        int firstElement = 0;
        int headersTemp = 0;

        for (final List<Statistic> statisticsList : this.mStatisticsBySeason.values())
        {
            if (position == (firstElement + headersTemp + headerNumber - 1))
            {
                return true;
            }
            else if (position < (firstElement + headersTemp + headerNumber - 1))
            {
                return false;
            }

            firstElement += statisticsList.size();
            headersTemp += this.mHeadersNumber;
        }

        return false;
    }

    /**
     * True only at each section's first row, for example 0 and 3; position 1 stops at 1 < 3 and
     * returns false.
     */
    protected Boolean isHeaderForPosition(int position)
    {
        int firstElement = 0;
        int headersTemp = 0;

        for (final List<Statistic> statisticsList : this.mStatisticsBySeason.values())
        {
            if (position == (firstElement + headersTemp))
            {
                return true;
            }
            else if (position < (firstElement + headersTemp))
            {
                return false;
            }

            firstElement += statisticsList.size();
            headersTemp += this.mHeadersNumber;
        }

        return false;
    }
}
