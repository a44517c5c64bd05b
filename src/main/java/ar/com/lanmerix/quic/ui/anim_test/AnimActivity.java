/*
 * Runs a two-fragment demo in one container, `R.id.fragment_container`. On first creation the
 * first fragment is placed without a back-stack entry. After that, each fragment's button calls
 * back into this activity (`cambiar1` or `cambiar2`). That call replaces the container's content
 * with the other fragment, using custom animations, and pushes a back-stack entry. Back then
 * undoes one swap at a time with the pop animations.
 */
package ar.com.lanmerix.quic.ui.anim_test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import ar.com.lanmerix.quic.R;
import ar.com.lanmerix.quic.support.BaseActivity;
import ar.com.lanmerix.quic.support.mvp.APresenter;

public class AnimActivity extends BaseActivity {

    // fragments
    private Fragment firstFragment = new FragmentAnim1();
    /**
     * Both instances are made when the activity is constructed, so a swap always puts in these
     * fields' instances, whatever fragment the manager restored into the container.
     */
    private Fragment secondFragment = new FragmentAnim2();


    // general
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anim);
        setTitle("Animation activity with Fragments");
        // A recreated activity keeps the fragments and back stack the FragmentManager restored. The
        // first fragment is added without a back-stack entry, so back from it leaves the activity.
        if (savedInstanceState == null) {
            setDefaultFragment(firstFragment);
        }
    }

    public void cambiar1() {
        replaceFragmentWithAnimation(secondFragment, "FIRST");
    }

    public void cambiar2() {
        replaceFragmentWithAnimation(firstFragment, "SECOND");
    }

    public void replaceFragmentWithAnimation(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first two animations play on this replace; the last two play when this back-stack
        // entry is popped by back.
        transaction.setCustomAnimations(R.anim.enter_from_up, R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_up);
        transaction.replace(R.id.fragment_container, fragment);
        // Each button press adds one entry, so pressing three times needs three backs to return to
        // the first fragment.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void setDefaultFragment(Fragment defaultFragment) {
        replaceFragment(defaultFragment);
    }

    /**
     * Commits without `addToBackStack`, so this change can't be undone with back.
     */
    public void replaceFragment(Fragment destFragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, destFragment);
        fragmentTransaction.commit();

    }

    @Override
    protected void onEventReceived(Object sender, Object event) {

    }


    @Override
    public APresenter getPresenter() {
        // No presenter backs this demo screen.
        return null;
    }

}
