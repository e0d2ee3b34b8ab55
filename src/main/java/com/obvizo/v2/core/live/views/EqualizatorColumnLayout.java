package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;

import java.util.ArrayList;

public class EqualizatorColumnLayout extends ImageView {

    private int squareDimenHeight;
    private int heightColumn;
    private int squareMarginTop;
    private int columnMargin;
    int animationTime = 200;//Vitesse animation
    ArrayList<String> result;
    int countFromFile = 0; //Current of line of data
    Boolean isStop = false;
    private int numberSquareTotal;
    private int numberSquareCurrent;
    private int screenHeight;

    /**
     * Init
     *
     * @param context
     */
    public EqualizatorColumnLayout(Context context) {
        super(context);
    }

    /**
     * Init
     *
     * @param context
     * @param attrs
     */
    public EqualizatorColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Init
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EqualizatorColumnLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor
     *
     * @param context
     * @param result
     * @param maxList
     */
    public EqualizatorColumnLayout(Context context, ArrayList<String> result, ArrayList<Integer> maxList) {
        super(context);
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        this.result = result;
    }

    /**
     * The number of blocks that are completed (color)
     *
     * @return
     */
    public int getCurrentNumberSquare() {
        return numberSquareCurrent;
    }

    /**
     * Generate the column
     */
    public void createColumn() {
        //Compute height of columns
        heightColumn = screenHeight / 4;

        //Margin-Top of squares
        squareMarginTop = (int) getResources().getDimension(R.dimen.equalizator_square_margin_top);

        //Height of squares image
        squareDimenHeight = (int) getResources().getDimension(R.dimen.equalizator_square_dimen_height);

        //Margin-between columns
        columnMargin = (int) getResources().getDimension(R.dimen.equalizator_column_margin);

        //The number of squares in the column
        numberSquareTotal = heightColumn / (squareDimenHeight + squareMarginTop);

            /*
             * Initial display
             */
        initLayout(Integer.valueOf(result.get(0)));

    }

    /**
     * The user can change the color of the columns
     *
     * @param color
     */
    public void setColorColumn(int color) {
        // The color filter is applied to the drawable returned for this column before it is
        // wrapped in the ClipDrawable.
        Drawable column = getResources().getDrawable(R.drawable.equalizator_column).mutate();
        column.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        //This column is :
        //ClipDrawable
        ClipDrawable clipDrawable = new ClipDrawable(column, Gravity.BOTTOM,
                ClipDrawable.VERTICAL);
        //Animable thanks to ClipDrawable
        setImageDrawable(clipDrawable);

        // createColumn reads result.get(0), so setColorColumn must only be called on columns built
        // with a non-empty data list.
        createColumn();
    }


    /**
     * Init the Layout
     *
     * @param track
     */
    private void initLayout(int track) {

        // A width of 0 with weight 1 splits the parent's weightSum evenly across the columns, and
        // the right margin adds the spacing between them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        lp.setMargins(0, 0, columnMargin, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        setLayoutParams(lp);

        setScaleType(ScaleType.MATRIX);
        setPadding(0, 0, 0, 0);

        // Immediately set the drawable level for the initial value
        ShowAnim anim = new ShowAnim(this, track);
        anim.setDuration(0);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        anim.setStartOffset(0);
        startAnimation(anim);
    }

    /**
     * Start
     */
    public void startAnimation() {
        isStop = false;
        animateToNextLevel();
    }

    /**
     * Animation anim
     */
    private void animateToNextLevel() {

        // The animation
        ShowAnim anim = new ShowAnim(this, Integer.valueOf(result.get(countFromFile))); //Level read from file
        anim.setDuration(animationTime);
        anim.setInterpolator(new LinearInterpolator());
        anim.setFillAfter(true);
        anim.setStartOffset(0);
        startAnimation(anim);

        // This is set on every step from the level being shown, out of the full range of 10000.
        numberSquareCurrent = Math.min(numberSquareTotal, numberSquareTotal * anim.targetedDrawableLevel / 10000);

        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // The index wraps back to 0 after the last entry, so the column loops through its data
            // until it is stopped.
            public void onAnimationEnd(Animation animation) {

                countFromFile++;

                //When we are in the last line => reset
                if (countFromFile == result.size()) {
                    countFromFile = 0;
                }

                //Do it again if no stop requested!!
                if (!isStop) {
                    animateToNextLevel();
                }
            }
        });
    }

    /**
     * Stop
     */
    public void stopAnimation() {
        isStop = true;
    }

    /**
     * Get: Total number of squares
     *
     * @return
     */
    public int getNumberSquareTotal() {
        return numberSquareTotal;
    }

    /**
     * Get: The height of column
     *
     * @return
     */
    public int getHeightColumn() {
        return heightColumn;
    }

    /**
     * Animation
     */
    public class ShowAnim extends Animation {
        int initialDrawableLevel; // Starting drawable level
        int targetedDrawableLevel; // Animation Goal
        ImageView imageView = null;

        public ShowAnim(ImageView imageView, int targetedDrawableLevel) {
            this.imageView = imageView;
            // Each data value is scaled by 50 into a drawable level, where ClipDrawable shows
            // nothing at 0 and the full image at 10000; a value of 200 gives level 10000 (full
            // column), 100 gives 5000 (half), and values above 200 give levels past the full
            // range.
            this.targetedDrawableLevel = targetedDrawableLevel * 100 / 2;
            Drawable drawable = imageView.getDrawable();
            // The start level is read from the drawable when the animation is built, so each step
            // animates from wherever the previous step left the column; this requires the view to
            // already hold a drawable.
            this.initialDrawableLevel = drawable.getLevel();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // This interpolates linearly between the two levels; with a start of 2000, a target of
            // 6000 and a time of 0.5, the level is 4000.
            int newLevel = (int) (initialDrawableLevel + (targetedDrawableLevel - initialDrawableLevel) * interpolatedTime);
            imageView.getDrawable().setLevel(newLevel); // Update the displayed level of the drawable
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
