package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * Draws a drawable resource scaled to fit, aligned to the bottom-left, with text labels placed as
 * fractions of the scaled image size.
 */
public class ImageWithTextView extends View {

    private final Context context;

    /** Image */
    private int resourcesImg;

    /** List of text to draw */
    private List<TextHolder> textHolders;

    /** Paint à utiliser */
    private Paint paint;

    public ImageWithTextView(Context context) {
        super(context);
        this.context = context;
    }

    public ImageWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ImageWithTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Must be called before anything is drawn; until then resourcesImg is 0 and onDraw draws
     * nothing.
     */
    public void init(int imgResource, List<TextHolder> textHolders) {
        this.resourcesImg = imgResource;
        this.textHolders = textHolders;
        paint = new Paint();
        paint.setColor(Color.BLACK);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();

        if (resourcesImg != 0) {
            float resizeHeight = 0f, resizeWidth = 0f;

            // Creation de l'image
            Resources res = getResources();
            // Decoded again on every onDraw, so each redraw allocates a new bitmap.
            Bitmap mBitmap = BitmapFactory.decodeResource(res, resourcesImg);
            // Portrait view: fit to the width. Example: a 200x100 bitmap in a 400-wide view gives
            // 400x200. In all other cases it fits to the height.
            if (height > width) {
                // resize avec la width
                resizeWidth = width;
                // Integer arithmetic: the product is computed before dividing, so the result is
                // truncated.
                resizeHeight = (mBitmap.getHeight() * width) / mBitmap.getWidth();
            } else {
                // resize avec la height
                resizeHeight = height;
                resizeWidth = (mBitmap.getWidth() * height) / mBitmap.getHeight();
            }

            mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) resizeWidth, (int) resizeHeight, true);

            // Bottom-aligned: the top edge sits at view height minus the scaled height.
            canvas.drawBitmap(mBitmap, new Rect(0, 0, (int) resizeWidth, (int) resizeHeight), new Rect(0, (int) (getHeight() - resizeHeight),
                    (int) resizeWidth, getHeight()), new Paint());

            // Creation du texte (si il existe)
            if (textHolders != null && textHolders.size() > 0) {
                for (TextHolder textHolder : textHolders) {
                    // Labels are always 9sp, whatever their size.
                    paint.setTextSize(convertSpToPx(9f));

                    if (textHolder.getText() != null) {
                        // widthMax is a fraction of the scaled width, which is already in px.
                        // Example: 0.5 * 300 = 150px.
                        String texte = textHolder.getText();
                        int finLettre = findEndLetterWithMaxLarg(texte, textHolder.getWidthMax() * resizeWidth);

                        // Si notre texte depasse la taille max avec la
                        // standart -> on le coupe..
                        if (finLettre < textHolder.getText().length()) {

                            // Tronquage de la textHolder.getText() si
                            // elle est plus grande
                            finLettre = Math.max(0, finLettre - 2);
                            // Cuts two characters from the fitting length before appending "..". A
                            // finLettre under 2 keeps no character.
                            texte = texte.substring(0, finLettre);

                            StringBuilder textBuilder = new StringBuilder(texte);
                            textBuilder.append("..");

                            texte = textBuilder.toString();
                            finLettre = texte.length();
                        }

                        // X and Y are fractions of the scaled image, measured from the image's
                        // top-left corner. The text baseline falls at Y.
                        canvas.drawText(texte, 0, finLettre, resizeWidth * textHolder.getPourcentX(), getHeight() - resizeHeight
                                + resizeHeight * textHolder.getPourcentY(), paint);
                    }
                }
            }
        }
    }

    /**
     * Permet de déterminer quelle est la lettre ou il ne faut pas aller plus
     * loin
     */
    private int findEndLetterWithMaxLarg(String text, float largMax) {
        float textLarg = 0;
        for (int i = 0; i < text.length(); i++) {
            // Measures the prefix [0, i), so the returned index is the first prefix length that
            // reaches largMax.
            textLarg = paint.measureText(text, 0, i);
            if (textLarg >= largMax) {
                // On est dépassé
                return i;
            }
        }

        // The whole text fits within largMax.
        return text.length();
    }

    private float convertSpToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    private float convertDpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public class TextHolder {
        private String text;
        private float widthMax; // Largeur maximale pour notre texte en pourcentage de la image
        private float pourcentX; // X en pourcentage de la image
        private float pourcentY;// Y en pourcentage de la image

        public TextHolder(String text, float widthMax, float pourcentX, float pourcentY) {
            super();
            this.text = text;
            this.widthMax = widthMax;
            this.pourcentX = pourcentX;
            this.pourcentY = pourcentY;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public float getWidthMax() {
            return widthMax;
        }

        public void setWidthMax(float widthMax) {
            this.widthMax = widthMax;
        }

        public float getPourcentX() {
            return pourcentX;
        }

        public void setPourcentX(float pourcentX) {
            this.pourcentX = pourcentX;
        }

        public float getPourcentY() {
            return pourcentY;
        }

        public void setPourcentY(float pourcentY) {
            this.pourcentY = pourcentY;
        }

    }

}
