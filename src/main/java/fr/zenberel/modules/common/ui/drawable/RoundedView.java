/*
 * View that fills a circle with a colour set from a resource, anti-aliased and sized from its
 * measured bounds.
 */
package fr.zenberel.modules.common.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundedView
        extends View
{
    private final Paint paint = new Paint();
    private Context context;

    /**
     * Defaults to 0, a fully transparent colour, until setColorRes is called.
     */
    private int color;
    private int size;

    public RoundedView(Context context){
        super(context);
        init(context);
    }

    public RoundedView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public RoundedView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the larger side, with the circle centred at (r, r); a 40×20 view gives r
        // = 20 and a circle spanning 0–40 on both axes, so it runs past the shorter side.
        int r = Math.max(getMeasuredHeight(), getMeasuredWidth()) / 2;

        paint.setColor(color);
        canvas.drawCircle(r, r, r, paint);


        super.onDraw(canvas);
    }

    public RoundedView sizeRes(int res){
        this.size = context.getResources().getDimensionPixelSize(res);
        return this;
    }

    /**
     * Resolves the resource id to a colour value; the new colour is used from the next onDraw.
     */
    public RoundedView setColorRes(int color){
        this.color = context.getResources().getColor(color);
        return this;
    }

}
