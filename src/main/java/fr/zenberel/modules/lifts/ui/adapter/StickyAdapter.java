/*
 * Binds domain components to list rows and groups them under sticky headers. getView recycles rows
 * and resets both icons before choosing by type: a lift shows its type icon, and a slope shows its
 * level as the background with the piste pictogram over it. getHeaderView and getHeaderId both key
 * on the component's station name, and the id is the station's index in domain.getStates(), so the
 * consecutive items of one station share a single header.
 */
package fr.zenberel.modules.lifts.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.model.Lift;
import fr.zenberel.modules.lifts.core.model.Way;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Lifts, slopes and links of the domain, under one sticky header per station (sector): type or
 * level icon, name, state icon and, for a groomed slope, the groomer.
 */
public class StickyAdapter extends ArrayAdapter<BaseStationComponent> implements StickyListHeadersAdapter {

    private final Domain domain;
    private final LayoutInflater inflater;

    public StickyAdapter(Context context, Domain domain) {
        // Resource 0, because rows are inflated in getView rather than by ArrayAdapter's own
        // layout; the adapter starts empty.
        super(context, 0);
        this.domain = domain;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.lifts_list_item, parent, false);
        BaseStationComponent component = getItem(position);
        ImageView left = (ImageView) view.findViewById(R.id.picto_left);
        ImageView right = (ImageView) view.findViewById(R.id.picto_right);
        // Reset before choosing, since a recycled row keeps the images and background of its
        // previous item.
        left.setImageDrawable(null);
        left.setBackgroundResource(R.drawable.plr_bckgrd_picto_bleu);
        right.setImageDrawable(null);
        if (component instanceof Lift) {
            Lift lift = (Lift) component;
            if (lift.getType() != null) {
                left.setImageResource(lift.getType().getIconRes());
            }
        } else if (component instanceof Way && ((Way) component).getNiveau() != null
                && ((Way) component).getNiveau().getIconLeftRes() != 0) {
            // A slope with a level uses the level drawable as the background and lays the piste
            // pictogram over it; a level icon of 0 keeps the blue default.
            left.setBackgroundResource(((Way) component).getNiveau().getIconLeftRes());
            left.setImageResource(R.drawable.plr_pictos_piste);
        }
        // Each state has two icons, one for lifts and one for slopes; with no state, the right
        // icon stays cleared.
        if (component.getEtat() != null) {
            right.setImageResource(component instanceof Lift ? component.getEtat().getIconRightLiftRes()
                    : component.getEtat().getIconRightSlopeRes());
        }
        ((TextView) view.findViewById(R.id.name)).setText(component.getNom());
        // Set in both cases, so a recycled row doesn't keep the groomer from a groomed slope it
        // showed before.
        view.findViewById(R.id.dameuse).setVisibility(
                component instanceof Way && ((Way) component).isGroomed() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout's root is the TextView itself, so the inflated view is cast directly.
        TextView header = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.lifts_list_header, parent, false));
        header.setText(getItem(position).getStationName());
        return header;
    }

    /** The place of the item's station in the domain, so the items of one station share a header. */
    @Override
    public long getHeaderId(int position) {
        String station = getItem(position).getStationName();
        // Linear scan of the states by name, run for each position that is asked about; for
        // example, with states [A, B], an item of station B gets id 1.
        for (int i = 0; i < domain.getStates().size(); i++) {
            if (domain.getStates().get(i).getNom() != null && domain.getStates().get(i).getNom().equals(station)) {
                return i;
            }
        }
        // A station missing from the states falls back to its name's hash, so the items of the
        // same unlisted station still group together; an item with no station name gets -1.
        return station != null ? station.hashCode() : -1;
    }
}
