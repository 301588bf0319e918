// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: only the members this project calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * A vertical list, the arrangement RecyclerView lays out.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
