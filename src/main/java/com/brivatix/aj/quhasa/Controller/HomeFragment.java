/*
 * Home screen made of image buttons. Each button vibrates briefly and asks the hosting activity,
 * through OnFragmentInteractionListener, to switch to a navigation drawer entry. The entry is
 * passed as its position in the nav_drawer_items string array, found by matching the exact title
 * text, so the titles written here must match that array. The listener is bound in onStart and
 * cleared in onDetach, so the host activity must implement the interface. The Ask Question button
 * first checks the current user's authenticity score and navigates only when the score is 97 or
 * more, showing a dialog in both cases.
 */
package com.brivatix.aj.quhasa.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.brivatix.aj.quhasa.Model.User;
import com.brivatix.aj.quhasa.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link HomeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment {

    /**
     * The host activity is set in onStart rather than onAttach, and is null after onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_myhome, container, false);
        // get listed items from values.xml
        final String[] navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        ImageButton ibAskQuestion = (ImageButton) rootView.findViewById(R.id.button_AskQuestion);
        ibAskQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                // Every button gives the same 50 ms vibration as touch feedback.
                v1.vibrate(50);
                User u = new User();
                // The score is held as a string and parsed here, so a value that is not a number
                // throws NumberFormatException. For example, "96" shows only the warning, while
                // "97" shows the language reminder and then navigates.
                if (Integer.parseInt(u.GetUser().userAuthenticity) < 97) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Alert! Your authenticity level is too less to ask question.")
                            .setCancelable(true)
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Please use proper language for asking questions. Asking questions in wrong way can restrict you from using this feature.")
                            .setCancelable(true)
                            .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Navigation happens straight after the dialog is shown, without waiting for
                    // the user to press Ok.
                    mListener.onFragmentInteraction(getIndexFromArrayString(navMenuTitles, "Ask Question"));
                }
            }
        });

        ImageButton ibJobExams = (ImageButton) rootView.findViewById(R.id.buttonjobexams);
        ibJobExams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(50);
                // If the title is missing from the array, the host receives -1.
                mListener.onFragmentInteraction(getIndexFromArrayString(navMenuTitles, "Job Exams"));
            }
        });

        ImageButton ibHotExam = (ImageButton) rootView.findViewById(R.id.buttonlatestexams);
        ibHotExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(50);
                mListener.onFragmentInteraction(getIndexFromArrayString(navMenuTitles, "Hot Exam"));
            }
        });

        ImageButton ibSubject = (ImageButton) rootView.findViewById(R.id.btnToFolderBrowser);
        ibSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(50);
                mListener.onFragmentInteraction(getIndexFromArrayString(navMenuTitles, "Subjects"));
            }
        });

        ImageButton ibFav = (ImageButton) rootView.findViewById(R.id.btnFavObject);
        ibFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(50);
                mListener.onFragmentInteraction(getIndexFromArrayString(navMenuTitles, "Favourite"));
            }
        });

        ImageButton ibExpert = (ImageButton) rootView.findViewById(R.id.buttonexpertcategories);
        ibExpert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator v1 = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(50);
                mListener.onFragmentInteraction(getIndexFromArrayString(navMenuTitles, "Expert Category"));
            }
        });

        return rootView;
    }

    /**
     * Does a linear search for the first exact, case-sensitive match and returns -1 if there is
     * none or the array is empty. For example, {"Home", "Job Exams"} with "Job Exams" gives 1.
     */
    int getIndexFromArrayString(String[] source, String value){
        int selectedIndex = -1;
        for(int i=0; i< source.length; i++){
            if(source[i].equals(value) ){
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field stops the fragment from keeping a reference to the activity it has
        // left.
        mListener = null;
    }

    @Override
    public void onStart(){
        super.onStart();
        try {
            // If the host does not implement the interface, the cast fails here and is rethrown
            // with the activity's name in the message.
            mListener = (HomeFragment.OnFragmentInteractionListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int position);
    }

}
