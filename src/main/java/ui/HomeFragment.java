/*
 * Inflates the home page and wires each of its three entries to start a search screen. It also
 * offers a language dialog that the hosting activity calls with a view it has already prepared.
 * The choice is saved in the preferences, and the activity is recreated so that its setup code can
 * apply it. Cancel closes the dialog without saving anything.
 */
package ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.kolkata.Bus;
import com.app.kolkata.Metro;
import com.app.kolkata.R;
import com.example.kolkatametroapp.viewpager.find_route_viewpager;

/** The dashboard's home page: entries for the train, metro and bus searches. */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        open(rootView, R.id.home_trains, find_route_viewpager.class);
        open(rootView, R.id.home_metro, Metro.class);
        open(rootView, R.id.home_bus, Bus.class);
        return rootView;
    }

    /**
     * Each listener captures its own target class, so one helper serves all three entries.
     * getActivity is read when the entry is tapped.
     */
    private void open(View rootView, int entry, final Class<?> screen) {
        rootView.findViewById(entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), screen));
            }
        });
    }

    /**
     * Shows the language view (its radio buttons already set) in a dialog. OK saves the choice and
     * re-creates the activity, which applies it. The same view is shown again on each call.
     */
    public void showLanguageDialog(final View languageView) {
        // A view can have only one parent, so it is detached from the previous dialog before going
        // into a new one; otherwise adding it would throw.
        if (languageView.getParent() != null) {
            ((ViewGroup) languageView.getParent()).removeView(languageView);
        }
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.language)
                .setView(languageView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RadioButton bengali = languageView.findViewById(R.id.rb_bengali);
                        // Whatever reads these preferences must use exactly these file and key
                        // names. Saves bn when Bengali is checked and en in any other case.
                        requireActivity().getSharedPreferences("LangaugePref", Context.MODE_PRIVATE).edit()
                                .putString("langauge", bengali.isChecked() ? "bn" : "en").commit();
                        // recreate runs the activity again from onCreate, which is where the saved
                        // language has to be read.
                        requireActivity().recreate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
