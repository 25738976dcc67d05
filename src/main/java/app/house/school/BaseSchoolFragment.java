/*
 * Base class for the school detail pages. onViewCreated hands the public schoolDetail field to
 * bindSchoolDetail, and onDestroyView calls releaseResources. Both hooks are empty here, so
 * subclasses override them to fill their views and to drop cached lookups.
 */
package app.house.school;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.model.table.Profile;

public class BaseSchoolFragment extends Fragment {
    public Profile schoolDetail;

    public void bindSchoolDetail(Profile schoolDetail) {
    }

    public void releaseResources() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            j.o.c.g_2.f("view");
            throw null;
        }
        super.onViewCreated(view, savedInstanceState);
        this.bindSchoolDetail(this.schoolDetail);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseResources();
    }
}
