/*
 * Inflates the first demo layout and wires its button to `AnimActivity.cambiar1`, which swaps the
 * container to the second fragment. The cast means this fragment must be hosted by `AnimActivity`,
 * or the click throws `ClassCastException`.
 */
package ar.com.lanmerix.quic.ui.anim_test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ar.com.lanmerix.quic.R;

public class FragmentAnim1 extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // `attachToRoot` is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_fragment_anim1, container, false);

        /*Button to switch to the second fragment*/
        view.findViewById(R.id.btnChange1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((AnimActivity) FragmentAnim1.this.getActivity()).cambiar1();
            }
        });



        return view;
    }
}
