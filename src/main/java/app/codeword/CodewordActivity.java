package app.codeword;

import android.os.Bundle;

import app.game.view.DictionaryListProvider;
import app.game.view.DictionaryPuzzleView;
import app.games.GameHandler;
import app.play.GameActivity;
import codeword.CodewordGameScreen;

/**
 * The Codeword app's activity. It builds the root screen before BaseActivity.onCreate uses it.
 * The root screen is the free edition's (cache ready), which shows ads and offers purchases.
 */
public class CodewordActivity extends GameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must stay before super.onCreate, which uses the root screen set here.
        initialize(new CodewordGameScreen(new DictionaryPuzzleView(), new DictionaryListProvider(), true), GameHandler.GOOGLE);
        super.onCreate(savedInstanceState);
    }
}
