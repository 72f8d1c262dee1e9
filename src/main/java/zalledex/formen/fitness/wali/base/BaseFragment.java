/*
 * Base fragment that inflates the layout id its subclass supplies. Once the host activity is
 * created, it calls initViews and then initData, in that order, so data loading can rely on views
 * that are already set up.
 */
package zalledex.formen.fitness.wali.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }

    protected final View findViewById2(int id) {
        // Returns null before onCreateView has produced a view or after the view is destroyed, so
        // callers must check the result.
        return getView() != null ? getView().findViewById(id) : null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

}
