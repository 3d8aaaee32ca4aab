package net.prirenia.coatsofarmsandflagsofcountries;

//Типы звука
enum SoundType {
    CLICK, RIGHT, WRONG
}
