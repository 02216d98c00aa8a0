/*
 * An ExpandableListView whose measured height covers all its rows instead of being capped by the
 * height its parent offers; width is measured normally.
 */
package fmo.TcmMedicineCh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class CustExpandableListView extends ExpandableListView {

    public CustExpandableListView(Context context) {
        super(context);
    }

    public CustExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the list grow to the full height of its content
        int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
