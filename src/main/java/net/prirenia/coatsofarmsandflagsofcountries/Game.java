package net.prirenia.coatsofarmsandflagsofcountries;

import android.content.Context;
import android.media.SoundPool;

import java.util.EnumMap;
import java.util.Map;

/**
 * State shared by the menu and the quiz: the quiz mode and the button sounds.
 */
public class Game {

    // 1 - гербы, 2 - флаги, 3 - гербы и флаги по очереди
    public static int mode = 1;

    private static SoundPool soundPool;
    private static final Map<SoundType, Integer> soundIds = new EnumMap<SoundType, Integer>(SoundType.class);

    public static void playButtonSound(SoundType soundType, Context context) {
        if (soundPool == null) {
            soundPool = new SoundPool.Builder().setMaxStreams(3).build();
            // A sound is loaded on its first use and played as soon as it is ready.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                    if (status == 0)
                        pool.play(sampleId, 1, 1, 0, 0, 1);
                }
            });
        }

        Integer soundId = soundIds.get(soundType);
        if (soundId == null) {
            int resId = R.raw.click;
            if (soundType == SoundType.RIGHT)
                resId = R.raw.right;
            else if (soundType == SoundType.WRONG)
                resId = R.raw.wrong;
            soundIds.put(soundType, soundPool.load(context.getApplicationContext(), resId, 1));
        } else {
            soundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    // пауза перед загрузкой следующего вопроса в миллисекундах
    public static int getStopTimeBeforeLoadingNextQuestion(Context context) {
        return context.getResources().getInteger(R.integer.stop_time_before_loading_next_question);
    }
}
