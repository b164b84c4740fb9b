package modules.app.core.listeners;

import android.view.View;

import com.telrania.sixpack.R;
import com.telrania.sixpack.activities.MainActivity;
import com.telrania.sixpack.activities.MainActivity_ViewBinding;

/**
 * Handles a tap on btn_men_start by running cv_start's click listener, so both start the same
 * pick-a-photo flow.
 */
public class MenClickListener implements View.OnClickListener {
    private MainActivity mTarget;

    public MenClickListener(MainActivity_ViewBinding binding, MainActivity target) {
        mTarget = target;
    }

    @Override
    public void onClick(View view) {
        mTarget.findViewById(R.id.cv_start).callOnClick();
    }
}
