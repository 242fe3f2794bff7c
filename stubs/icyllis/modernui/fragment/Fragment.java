// Stand-in for Modern UI's Fragment: a piece of UI whose view tree is built by onCreateView when
// its host screen is shown and dropped (onDestroyView) when the screen goes away.
package icyllis.modernui.fragment;

import icyllis.modernui.core.Context;
import icyllis.modernui.util.DataSet;
import icyllis.modernui.view.LayoutInflater;
import icyllis.modernui.view.View;
import icyllis.modernui.view.ViewGroup;

public class Fragment {

    private Context context;
    private View view;

    /** The host's context; null while the fragment is not shown. */
    public Context getContext() {
        return context;
    }

    /** The view tree built by onCreateView; null while the fragment is not shown. */
    public View getView() {
        return view;
    }

    /** Builds the fragment's view tree; a fragment without UI returns null. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, DataSet savedInstanceState) {
        return null;
    }

    /** Told after the view tree is dropped from the screen. */
    public void onDestroyView() {
    }

    /** Called by the host screen when it is shown. */
    public void performCreateView(Context context) {
        this.context = context;
        this.view = onCreateView(new LayoutInflater(), null, null);
    }

    /** Called by the host screen when it is removed. */
    public void performDestroyView() {
        onDestroyView();
        view = null;
        context = null;
    }
}
