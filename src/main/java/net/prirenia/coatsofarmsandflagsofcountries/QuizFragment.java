package net.prirenia.coatsofarmsandflagsofcountries;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Quiz screen. updateMainlands, updateComplexity and updateGuessRows must run before resetQuiz,
 * and putBillingProcessor before any ad is shown, because resetQuiz and showInterstitialAd read
 * the fields these set.
 */
public class QuizFragment extends Fragment implements IConst {

    private List<String> quizCountriesList; // страны, фигурирующие в викторине
    private Set<String> mainlandsSet; // множество континентов, фигурирующих в викторине

    private int guessRows; // количество строк таблицы с кнопками

    private int totalGuesses; // число попыток, совершенных пользователем (может оказаться больше COUNTRIES_IN_QUIZ_THIS_ROUND)
    private int COUNTRIES_IN_QUIZ = 10; // число стран в одной отдельно взятой викторине
    private int COUNTRIES_IN_QUIZ_THIS_ROUND = COUNTRIES_IN_QUIZ; // число стран в текущей викторине (на случай ситуации, если пользователь выбрал слишком мало континентов)
    private int correctAnswers; // количество правильных ответов

    private String correctAnswer; // правильный ответ (конкретное значение поля c_id в таблице стран)
    private SecureRandom random; // генератор случайных чисел
    private Handler handler; // используется для задержки загрузки следующей страны
    private Animation shakeAnimation; // анимация для неправильного ответа

    private LinearLayout[] guessLinearLayout; // строки с кнопками

    private TextView questionNumberTextView; // отображает текущий вопрос
    private TextView guessCountryTextView; // "угадайте страну/герб по флагу/гербу"
    private TextView answerTextView; // отображает правильный/неправильный ответ

    private ImageView coatOfArmsOrFlagImageView;// изображение герба или флага

    private InterstitialAd mInterstitialAd;

    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;

    private SharedPreferences sharedPreferences;

    private String complexity;

    /**
     * Every eligible c_id from the selected mainlands. It supplies both the quiz picks and the
     * wrong-answer buttons, and it is reshuffled for every question.
     */
    private List<String> allProperCountriesList; // страны, фигурирующие в викторине

    BillingProcessor bp;

    String folderName = ""; // папка с изображениями текущего вопроса (гербы или флаги)

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view =
                inflater.inflate(R.layout.fragment_quiz, container, false);

        allProperCountriesList = new ArrayList<String>();

        quizCountriesList = new ArrayList<String>();
        random = new SecureRandom();
        handler = new Handler();

        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.incorrect_shake);
        shakeAnimation.setRepeatCount(3); // анимация повторяется 3 раза

        questionNumberTextView = (TextView) view.findViewById(R.id.questionsNumberTextView);
        coatOfArmsOrFlagImageView =
                (ImageView) view.findViewById(R.id.coatOfArmsOrFlagImageView);

        guessLinearLayout = new LinearLayout[3];
        guessLinearLayout[0] = (LinearLayout) view.findViewById(R.id.row1LinearLayout);
        guessLinearLayout[1] = (LinearLayout) view.findViewById(R.id.row2LinearLayout);
        guessLinearLayout[2] = (LinearLayout) view.findViewById(R.id.row3LinearLayout);

        answerTextView = (TextView) view.findViewById(R.id.answerTextView);
        guessCountryTextView = (TextView) view.findViewById(R.id.guessCountryTextView);

        // назначить ответам слушатель событий
        for (LinearLayout row : guessLinearLayout) {
            for (int column = 0; column < row.getChildCount(); column++) {
                Button button =
                        (Button) row.getChildAt(column);
                button.setOnClickListener(guessButtonListener);
            }
        }

        questionNumberTextView.setText( // присвоить надписи порядковый номер 1 ("Вопрос 1 из 10")
                getResources().getString(R.string.first_question));

        // The database stays open for the fragment's lifetime because getCountryName queries it on
        // every question. It is closed in onDestroy.
        dbOpenHelper = new ExternalDbOpenHelper(getActivity(), "Countries7.db");
        database = dbOpenHelper.openDataBase();

        createInstanceOfInterstitialAd();

        return view; // когда представление создано
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dbOpenHelper.close();
        } catch (Exception e) {
        }
    }

    /**
     * The preference holds the number of choices, and each row has three buttons. For example, "6"
     * gives 2 rows and "9" gives 3. All rows are hidden first, so a smaller setting hides the rows
     * it no longer uses.
     */
    public void updateGuessRows(SharedPreferences sharedPreferences) {
        final String CHOICES = "pref_numberOfChoices";
        String i = sharedPreferences.getString(CHOICES,
                getString(R.string.default_number_of_choices));
        guessRows = Integer.parseInt(i) / 3;

        for (LinearLayout layout : guessLinearLayout)
            layout.setVisibility(View.GONE);

        for (int row = 0; row < guessRows; row++)
            guessLinearLayout[row].setVisibility(View.VISIBLE);
    }

    public void updateMainlands(SharedPreferences sharedPreferences) {
        // Kept so resetQuiz can later write the default mainland back to the same preferences.
        this.sharedPreferences = sharedPreferences;
        final String MAINLANDS = "pref_mainlands";

        mainlandsSet = sharedPreferences.getStringSet(MAINLANDS, null);

        // A null result means the key has never been written, so every mainland is selected and
        // saved.
        if (mainlandsSet == null) { // если настройки только что созданы и mainlandsSet пуст
            mainlandsSet = new HashSet<String>();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String[] mainlandsArray = getResources().getStringArray(R.array.mainlands_id_list);
            mainlandsSet.addAll(Arrays.asList(mainlandsArray)); // добавление всех континентов
            editor.putStringSet(MAINLANDS, mainlandsSet);
            editor.commit();
        }
    }

    public void updateComplexity(SharedPreferences sharedPreferences) {
        final String COMPLEXITY = "pref_complexityLevel";
        complexity = sharedPreferences.getString(COMPLEXITY, getString(R.string.default_complexity_level));
    }

    public void putBillingProcessor(BillingProcessor bp) {
        this.bp = bp;
    }


    // сбрасывает викторину и формирует новый список стран
    public void resetQuiz(boolean isBackButtonPressed) {
        if (isBackButtonPressed)
            showInterstitialAd();

        // The pool is rebuilt from the database each time, so changes to mainland or complexity
        // settings take effect on the next quiz.
        allProperCountriesList.clear(); // очистить весь список стран, имеющихся в базе данных

        // An empty selection is replaced by the default mainland, saved so the settings screen
        // shows it, and announced with a toast.
        if (mainlandsSet == null || mainlandsSet.size() == 0) {// если пользователь не выбрал ни одного континента в настройках
            SharedPreferences.Editor editor = sharedPreferences.edit();
            mainlandsSet = new HashSet<String>();

            mainlandsSet.add(getResources().getString(R.string.default_mainland_id));// добавить континент по умолчанию
            editor.putStringSet("pref_mainlands", mainlandsSet);
            editor.commit();

            Toast.makeText(getActivity(), R.string.default_mainland_message, Toast.LENGTH_LONG).show();
        }

        Cursor c;

        for (String mainlandId : mainlandsSet) {// итерация по всем идентификаторам выбранных пользователем континентов
            // complexity must already be set by updateComplexity. At the default level only rows
            // with c_complexity = 1 are used; any other level uses every country of the mainland.
            if (complexity.equals(getString(R.string.default_complexity_level)))
                c = database.query("Country", new String[]{"c_id"}, "m_id = ? AND c_complexity = ?", new String[]{mainlandId, "1"}, null, null, "c_id");
            else
                c = database.query("Country", new String[]{"c_id"}, "m_id = ?", new String[]{mainlandId}, null, null, "c_id");

            c.moveToFirst();

            if (!c.isAfterLast()) {
                do { // добавить все страны всех выбранных пользователем континентов
                    allProperCountriesList.add(c.getString(0));
                } while (c.moveToNext());
            }

            c.close();
        }

        correctAnswers = 0; // сбросить количество правильных ответов
        totalGuesses = 0; // сбросить общее количество пользовательских попыток
        quizCountriesList.clear(); // очистить прошлый список стран викторины

        int numberOfCountries = allProperCountriesList.size(); // получить все допустимые страны

        // A small pool shortens the round. For example, 7 eligible countries give a 7-question
        // round instead of 10.
        if (numberOfCountries < COUNTRIES_IN_QUIZ)
            COUNTRIES_IN_QUIZ_THIS_ROUND = numberOfCountries;
        else
            COUNTRIES_IN_QUIZ_THIS_ROUND = COUNTRIES_IN_QUIZ;


        // добавить COUNTRIES_IN_QUIZ_THIS_ROUND случайных страны для викторины
        int counter = 1;
        int cnt;
        String countrty_id;
        // Rejection sampling: a repeated pick is discarded without advancing counter, so the quiz
        // list holds distinct ids. The cap above keeps the target no larger than the pool.
        while (counter <= COUNTRIES_IN_QUIZ_THIS_ROUND) {

            cnt = random.nextInt(numberOfCountries); // произвести выбор случайной страны

            countrty_id = allProperCountriesList.get(cnt); // получить случайную страну

            // дополняем викторину только если такая страна еще не существует
            if (!quizCountriesList.contains(countrty_id)) {
                quizCountriesList.add(countrty_id); // добавить страну в список викторины
                ++counter;
            }
        }

        loadNextCountry(); // отобразить первую страну
    }

    // загрузить следующий флаг после правильного ответа
    private void loadNextCountry() {
        // The list is consumed from the front, one id per question.
        correctAnswer = quizCountriesList.remove(0); // получить правильный ответ
        answerTextView.setText(""); // очистить answerTextView

        questionNumberTextView.setText(getResources().getString(
                R.string.question, (correctAnswers + 1), COUNTRIES_IN_QUIZ_THIS_ROUND));

        AssetManager am = getActivity().getAssets(); // получить объект AssetManager

        // Mode 1 always shows coats of arms. Mode 3 alternates, using coats of arms while
        // correctAnswers is even (questions 1, 3, 5…) and flags otherwise. Any other mode shows
        // flags.
        if (Game.mode == 1 || (Game.mode == 3 && correctAnswers % 2 == 0)) {
            folderName = "coatsofarms";
            guessCountryTextView.setText(getString(R.string.guess_coatofarms));
        } else {
            folderName = "flags";
            guessCountryTextView.setText(getString(R.string.guess_flag));
        }

        // The "covered_" image is preferred. If it does not exist, the plain image from the same
        // folder is shown instead.
        try {
            // получить объект InputStream для закрытого изображения, если оно есть
            InputStream stream = am.open(
                    "covered_" + folderName + "/" + correctAnswer + ".png");
            Drawable flag = Drawable.createFromStream(stream, correctAnswer); // загрузить изображение как объект Drawable и задать его для соответствующего объекта ImageView
            stream.close();
            coatOfArmsOrFlagImageView.setImageDrawable(flag);
        } catch (IOException exception) {
            try {
                InputStream stream = am.open(folderName + "/" + correctAnswer + ".png");
                Drawable flag = Drawable.createFromStream(stream, correctAnswer); // загрузить изображение как объект Drawable и задать его для соответствующего объекта ImageView
                stream.close();
                coatOfArmsOrFlagImageView.setImageDrawable(flag);
            } catch (IOException e) {
                Log.e("CoatsArmsFlagsQuiz", "ОШИБКА ЗАГРУЗКИ ИЗОБРАЖЕНИЯ c_id = " + correctAnswer, e);
            }
        }

        Collections.shuffle(allProperCountriesList); // перемешать все страны, имеющиеся в базе данных

        // поместить правильный ответ в конец массива
        int correct = allProperCountriesList.indexOf(correctAnswer);
        // Moving the correct id to the last index keeps it out of the normal button fill below,
        // since that fill never reaches the last index. It is then placed on exactly one button.
        allProperCountriesList.add(allProperCountriesList.remove(correct));

        // добавить кнопки в зависимости от значения guessRows
        ArrayList<Button> buttons = new ArrayList<Button>();
        Button btn;
        for (int row = 0; row < guessRows; row++)
            for (int column = 0; column <
                    guessLinearLayout[row].getChildCount(); column++) {
                // получить ссылку на кнопку
                btn = (Button) guessLinearLayout[row].getChildAt(column);

                // Button index row*3+column is shown only while it is below size-1. For example,
                // with 9 buttons and a pool of 5, indices 0–3 get wrong answers and the rest are
                // hidden. Button 0 is always shown, so a pool of one still gets its answer button.
                if ((allProperCountriesList.size() - 1) > row * 3 + column || row * 3 + column == 0) { // оставить видимыми все страны, для которых предусмотрена кнопка

                    btn.setEnabled(true);
                    btn.setVisibility(View.VISIBLE);
                    btn.setBackground(getResources().getDrawable(R.drawable.answer_button_shape));

                    btn.setText(getCountryName(allProperCountriesList.get(row * 3 + column)));
                    // The hint carries the c_id, which the click listener compares with
                    // correctAnswer; the text is only the displayed name.
                    btn.setHint(allProperCountriesList.get(row * 3 + column));

                    buttons.add(btn);
                } else { // сделать все остальные кнопки невидимыми
                    btn.setEnabled(false);
                    btn.setText("");
                    btn.setVisibility(View.GONE);
                }
            }

        // случайным образом заменить текст одной кнопки правильным ответом
        btn = buttons.get(random.nextInt(buttons.size()));
        btn.setText(getCountryName(correctAnswer));
        btn.setHint(correctAnswer);
    }

    // после правильного ответа, загружает следующий флаг после задержки
    private void loadNextSignWithDelay() {
        // Any exception thrown by the delayed load is discarded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNextCountry();
                } catch (Exception e) {
                }
            }
        }, Game.getStopTimeBeforeLoadingNextQuestion(getActivity()) // приостановка перед загрузкой следующего вопроса в милисекундах
        );
    }

    // отключить все кнопки с ответами
    private void disableButtons() {
        // Only visible rows are touched; hidden rows are already disabled.
        for (int row = 0; row < guessRows; row++) {
            LinearLayout guessRow = guessLinearLayout[row];
            for (int i = 0; i < guessRow.getChildCount(); i++)
                guessRow.getChildAt(i).setEnabled(false);
        }
    }

    // "слушатель" для любой кнопки с ответом
    private View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Button guessButton = ((Button) v);
            // Every click counts, wrong ones included, so the total is at least the number of
            // questions answered correctly.
            ++totalGuesses; // увеличить количество попыток пользователя

            if (guessButton.getHint().toString().equals(correctAnswer)) { // если ответ правильный

                // Disabling all buttons stops further clicks from adding to totalGuesses during
                // the delay before the next question.
                disableButtons(); // блокируем все кнопки
                // проигрывается правильный ответ
                Game.playButtonSound(SoundType.RIGHT, getActivity());

                // показываем открытое изображение флага или герба
                try {
                    InputStream stream = getActivity().getAssets().open(
                            folderName + "/" + correctAnswer + ".png");
                    Drawable country = Drawable.createFromStream(stream, correctAnswer); // загрузить изображение как объект Drawable и задать его для соответствующего объекта ImageView
                    stream.close();
                    coatOfArmsOrFlagImageView.setImageDrawable(country);
                } catch (IOException e) {
                }

                ++correctAnswers; // увеличить количество правильных ответов

                // вывести надпись "Верно"
                answerTextView.setText(R.string.correct_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.correct_answer));

                guessButton.setBackgroundColor(
                        getResources().getColor(R.color.correct_answer));

                if (correctAnswers == COUNTRIES_IN_QUIZ_THIS_ROUND) { // был получен правильный ответ на последний вопрос
                    // The score passed on is the total click count. A round of 10 answered without
                    // mistakes gives 10.
                    int points = totalGuesses;

                    TestResultDialogFragment.newInstance(points, COUNTRIES_IN_QUIZ_THIS_ROUND)
                            .show(getChildFragmentManager(), "quiz results");
                } else { // ответ правильный, но это еще не последний вопрос
                    loadNextSignWithDelay(); // загрузить следующий флаг
                }
            }

            // если ответ неправильный
            else {
                // заблокировать кнопку с неверным ответом
                guessButton.setEnabled(false);
                Game.playButtonSound(SoundType.WRONG, getActivity());
                coatOfArmsOrFlagImageView.startAnimation(shakeAnimation); // воспроизводит анимацию

                // вывести надпись "Неверно"
                answerTextView.setText(R.string.incorrect_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.incorrect_answer));
            }
        }
    };

    /**
     * The column is chosen by getLanguage, so it is one of six name columns. The result is "" when
     * no row matches, and the last row wins if several match.
     */
    private String getCountryName(String c_id) {
        String c_name = "", lang;

        lang = getLanguage();

        Cursor c = database.query("Country", new String[]{"c_name_" + lang}, "c_id = ?", new String[]{c_id}, null, null, null);

        c.moveToFirst();

        if (!c.isAfterLast()) {
            do {
                c_name = c.getString(0).trim();
            } while (c.moveToNext());
        }

        c.close();
        return c_name;
    }


    /**
     * Russian, Ukrainian, Belarusian and Kazakh all map to the "ru" column. Any language not
     * listed falls back to "en".
     */
    public static String getLanguage() {
        String lang;
        if (Locale.getDefault().getLanguage().equals((new Locale("ru")).getLanguage())
                || (Locale.getDefault().getLanguage().equals((new Locale("uk")).getLanguage()))
                || Locale.getDefault().getLanguage().equals((new Locale("be")).getLanguage())
                || Locale.getDefault().getLanguage().equals((new Locale("kk")).getLanguage())) {
            lang = "ru";
        } else if (Locale.getDefault().getLanguage().equals((new Locale("fr")).getLanguage())) {
            lang = "fr";
        } else if (Locale.getDefault().getLanguage().equals((new Locale("it")).getLanguage())) {
            lang = "it";
        } else if (Locale.getDefault().getLanguage().equals((new Locale("de")).getLanguage())) {
            lang = "de";
        } else if (Locale.getDefault().getLanguage().equals((new Locale("es")).getLanguage())) {
            lang = "es";
        } else {
            lang = "en";
        }
        return lang;
    }


    private void createInstanceOfInterstitialAd() {
        // Mode 2 and mode 3 have their own ad units; any other mode uses block 1.
        int idOfBlock = R.string.mobile_ads_block1_id;

        switch (Game.mode) {
            case 2:
                idOfBlock = R.string.mobile_ads_block2_id;
                break;

            case 3:
                idOfBlock = R.string.mobile_ads_block3_id;
                break;
        }

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId(getString(idOfBlock));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A new ad is requested as soon as one closes, so the next call to
                // showInterstitialAd may find one ready.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitialAd() {
        // Nothing is shown once the ad-removal product is purchased. Otherwise, if no ad is ready
        // yet, one is only requested, and nothing appears this time.
        if (!bp.isPurchased(getString(R.string.product_id_off_ads))) {
            if (mInterstitialAd == null)
                createInstanceOfInterstitialAd();
            else if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }
}
