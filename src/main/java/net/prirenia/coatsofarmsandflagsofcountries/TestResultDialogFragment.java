/*
 * Shows the end-of-quiz result in a dialog that cannot be cancelled and offers two buttons.
 * newInstance stores the guess count and the number of countries in the fragment's arguments.
 * onCreateDialog reads them back to build the message. The play-again button resets the parent
 * QuizFragment, and the menu button finishes the host activity. A show listener turns off the
 * buttons' system click sound and colours them once they exist.
 */
package net.prirenia.coatsofarmsandflagsofcountries;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

public class TestResultDialogFragment extends DialogFragment {

    /**
     * The values go into the arguments bundle and not into fields, so they are still available
     * when the system recreates the fragment.
     */
    public static TestResultDialogFragment newInstance(int totalGuesses, int COUNTRIES_IN_QUIZ_THIS_ROUND) {
        TestResultDialogFragment frag = new TestResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt("totalGuesses", totalGuesses);
        args.putInt("COUNTRIES_IN_QUIZ_THIS_ROUND", COUNTRIES_IN_QUIZ_THIS_ROUND);
        frag.setArguments(args);
        return frag;
    }

    // создаем экземпляр AlertDialog с результатами теста
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        // Cancelling is turned off on the builder here and outside touches are turned off on the
        // created dialog, leaving the choice to the two buttons.
        builder.setCancelable(false);

        // The product 100 * countries is an int and is then divided as a double. For example, 10
        // countries and 12 guesses give 1000 / 12.0 = 83.33. The string resource receives the
        // guess count and this percentage.
        CharSequence message = getResources().getString(R.string.results, getArguments().getInt("totalGuesses"), 100 * getArguments().getInt("COUNTRIES_IN_QUIZ_THIS_ROUND") / (double) getArguments().getInt("totalGuesses"));

        builder.setMessage(message);

        // устанавливаем кнопку повторной игры
        builder.setPositiveButton(
                R.string.play_again,
                new DialogInterface.OnClickListener() {
                    // called when the "play again" Button is pressed
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This plays the app's own click sound, because the system sound is turned
                        // off in the show listener. The next line casts the parent to
                        // QuizFragment, so this dialog must be shown as a child of one.
                        Game.playButtonSound(SoundType.CLICK, getActivity());
                        ((QuizFragment) getParentFragment()).resetQuiz(true); // reset the quiz
                    }
                }
        );

        // устанавливаем текст на кнопке "Назад в меню"
        builder.setNeutralButton(
                R.string.go_back_to_menu,
                new DialogInterface.OnClickListener() {
                    // called when "Go back to menu" Button is pressed
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Game.playButtonSound(SoundType.CLICK, getActivity());
                        // Finishing the host activity closes the quiz and brings back the previous
                        // screen.
                        getActivity().finish();
                    }
                }
        );

        AlertDialog dialog = builder.create();        // создаем AlertDialog из билдера
        dialog.setCanceledOnTouchOutside(false);


        // The buttons can only be reached once the dialog is shown, so they are changed in this
        // listener and not on the builder.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setSoundEffectsEnabled(false);
                // The play-again button uses the correct-answer colour, and the menu button is
                // black.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.correct_answer));
                alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.black));
            }
        });

        return dialog; // возвращаем AlertDialog
    }
}
