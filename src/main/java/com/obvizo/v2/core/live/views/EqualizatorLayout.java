package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.lgm2016.R;
import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the equalizer data from an asset text file (one line per step, values separated by "/")
 * Get the maximum values of each line of data
 * Generate columns
 * User can change the color of the equalizer
 * Functions to start the animation
 */
public class EqualizatorLayout extends LinearLayout {
    private static final String TAG = EqualizatorLayout.class.getSimpleName();
    private ArrayList<ArrayList<String>> result; //Result of equalizer
    private String fileNameTxt = "equalizatordata.txt"; //Data equalizer from file
    private int screenWidth;
    private int nColumn; //THE NUMBER OF COLUMNS REALLY ON THE SCREEN
    private Context context;
    boolean isEqualizatorSet = false; //Class constructed

    ArrayList<Integer> maxList;

    /**
     * Init
     *
     * @param context
     */
    public EqualizatorLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Init
     *
     * @param context
     * @param attrs
     */
    public EqualizatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Init
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public EqualizatorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Init Paths
     *
     * @param context
     */
    private void init(Context context) {
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.context = context;

        screenWidth = getResources().getDisplayMetrics().widthPixels;

        result = getArrayFromFile(readFromFile());
        // The maxima are computed per data row before the rows are transposed, so each entry is
        // the largest value in one time step, not in one column; text that is not a number is
        // logged and skipped, and a row with no valid values gives 0.
        maxList = getMaxList();

        //Transpose the rows of data into columns
        result = getArrayForColumn(result);

        if (!isEqualizatorSet) {
            isEqualizatorSet = true;
            createEqualizator();
        }
    }

    /**
     * Get the number of columns on the screen
     *
     * @return
     */
    public int getNumberColumn() {
        return nColumn;
    }

    /**
     * * Generate columns thanks to the (screenWidth) utils
     */
    public void createEqualizator() {

        int marginColumn = (int) getResources().getDimension(R.dimen.equalizator_column_margin);
        int dimenWidth = (int) getResources().getDimension(R.dimen.equalizator_square_dimen_width);

        // The "+1" lets one extra column be partly cut off at the edge of the screen; a width of
        // 1080 with a margin of 10 and squares of 40 gives 1070/50 = 21, plus 1, which is 22.
        nColumn = ((screenWidth - marginColumn) / (dimenWidth + marginColumn)) + 1;

        removeAllViews();

        //Utiliser le comportement de LinearLayout
        this.setWeightSum(nColumn);

        //Every time we will empty and fill the list
        for (int i = 0; i < nColumn; i++) {

            // Only as many columns are added as the data provides, so nColumn can be larger than
            // the child count; the loops that follow use getChildAt and skip null children for
            // this reason.
            if (i >= 0 && i < result.size()) {
                //Column Layout
                addView(new EqualizatorColumnLayout(context, result.get(i), maxList), i);
            }
        }
        isEqualizatorSet = true;
    }

    /**
     * Just the user can change equalizer color
     *
     * @param color
     */
    public void setColorEqualizator(int color) {
        for (int i = 0; i < nColumn; i++) {

            EqualizatorColumnLayout currColumnLayout = ((EqualizatorColumnLayout) getChildAt(i));
            if (currColumnLayout != null) {
                currColumnLayout.setColorColumn(color);
            }
        }
    }

    /**
     * Start animation from file
     */
    public void startAnimationFromFile() {
        for (int i = 0; i < nColumn; i++) {

            EqualizatorColumnLayout currColumnLayout = ((EqualizatorColumnLayout) getChildAt(i));
            if (currColumnLayout != null) {
                currColumnLayout.startAnimation();
            }
        }
    }

    /**
     * Handle rows of data
     *
     * @param text
     * @return
     */
    private ArrayList<ArrayList<String>> getArrayFromFile(String text) {

        ArrayList<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        // Only "\n" is used to split the text, so files with "\r\n" line endings keep a trailing
        // "\r" in the last value, and Integer.valueOf then fails on that value.
        String[] rows = text.split("\\n");
        for (int i = 0; i < rows.length; i++) {
            String[] row = rows[i].split("/");
            ArrayList<String> newRow = new ArrayList<String>();
            for (int j = 0; j < row.length; j++) {
                newRow.add(row[j]);
            }
            result.add(newRow);
        }

        return result;
    }

    /**
     * Handle the columns of data
     *
     * @param mainResult
     * @return
     */
    private ArrayList<ArrayList<String>> getArrayForColumn(ArrayList<ArrayList<String>> mainResult) {

        ArrayList<ArrayList<String>> columnResult = new ArrayList<ArrayList<String>>();

        //Read the length of the first row to extract the total number of columns
        for (int j = 0; j < mainResult.get(0).size(); j++) {

            ArrayList<String> columnTemp = new ArrayList<String>();

            for (int i = 0; i < mainResult.size(); i++) {
                columnTemp.add(mainResult.get(i).get(j));
            }

            columnResult.add(columnTemp);
        }

        return columnResult;
    }

    /**
     * List the maximum values of each line of data
     *
     * @return the list of maximum values
     */
    private ArrayList<Integer> getMaxList() {
        ArrayList<Integer> max = new ArrayList<Integer>();
        for (int i = 0; i < result.size(); i++) {

            int maxColumn = 0;
            for (int j = 0; j < result.get(i).size(); j++) {

                try {
                    if (Integer.valueOf(result.get(i).get(j)) > maxColumn) {
                        maxColumn = Integer.valueOf(result.get(i).get(j));
                    }
                } catch (NumberFormatException e) {
                    GBLog.e(TAG, e.getMessage(), e);
                }
            }
            max.add(maxColumn);
        }

        return max;
    }

    /**
     * Reading the local text file and return it to chaine character
     *
     * @return
     */
    private String readFromFile() {

        InputStream assetHandle = null;
        try {
            assetHandle = context.getAssets().open(fileNameTxt);
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println(assetHandle);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // When the open call failed, assetHandle is still null here, so this read throws
            // NullPointerException, which the IOException handler does not catch.
            int c = assetHandle.read();
            while (c != -1) {
                out.write(c);
                c = assetHandle.read();
            }
            assetHandle.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bytes are decoded with the platform default charset.
        return out.toString();
    }

    /**
     * Stop animations
     */
    private void resetFromFile() {
        for (int i = 0; i < nColumn; i++) {

            View currChild = getChildAt(i);
            if (currChild != null) {
                ((EqualizatorColumnLayout) currChild).stopAnimation();
            }
        }
    }

    /**
     * Start animation
     */
    public void start() {
        startAnimationFromFile();
    }

    /**
     * Stop animation
     */
    public void stop() {
        resetFromFile();
    }
}
