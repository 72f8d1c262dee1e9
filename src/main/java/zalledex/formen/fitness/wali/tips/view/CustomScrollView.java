/*
 * A ScrollView that reports every scroll position change to one registered listener.
 */
package zalledex.formen.fitness.wali.tips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{
    private ScrollListener scrollListener;

    public CustomScrollView(Context context)
    {
        // Both shorter constructors end in the three-argument one, with null attributes and style
        // 0.
        this(context,   null);
    }

    public CustomScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollViewListener(ScrollListener listener){
            this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // l and t are the new horizontal and vertical scroll offsets, oldl and oldt the previous
        // ones; the listener is called before the superclass handles the change.
        scrollListener.onScrolled(this,l,t,oldl,oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public interface ScrollListener{
        void onScrolled(CustomScrollView scrollView, int l, int t, int oldl, int oldt);
    }

}
