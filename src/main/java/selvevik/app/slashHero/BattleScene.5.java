package selvevik.app.slashHero;

import jp.obdeTia.GlTexture;
import jp.obdeTia.RankingScreen;
import jp.brironor.GameScreen;
import jp.brironor.ProductInfo;

import play_billing.purchase.ItemInfo;

public class BattleScene extends RankingScreen {
    public GameScreen gameScreen = null;
    int bossPhase;
    float scale;
    int frameCounter = 0;
    boolean breathingEnabled = false;
    EnemyGroup[] buttons = new EnemyGroup[3];
    int interval = 20;
    int minInterval = 10;
    int currentStage = -1;
    float[][][] texCoords;

    @Override
    public void finishSplash() {
        super.finishSplash();
        // Runs after the superclass finishes its splash handling and before any of the tables
        // below are built.
        GameAssets.init(game);
        GameScreen.hitBoxes = new int[][] {
            {0, 0, 1, -86, -54},
            {0, 5, 6, -107, -54},
            {0, 2, 3, -84, -54},
            {0, 4, 4, -84, -54}
        };
        // Each row opens with the count of entries after it, so {1, 3} holds one entry and {4, 1,
        // 2, 3, 3} holds four. Row i describes product i. Going by the text rows, 0 to 3 match the
        // first four products, and 3 repeats once for each continue heart in a package.
        GameScreen.itemBounds = new int[][] {
            {1, 0},
            {1, 1},
            {1, 2},
            {1, 3},
            {1, 3},
            {1, 3},
            {1, 3},
            {1, 3},
            {4, 0, 1, 2, 3},
            {4, 1, 2, 3, 3},
            {4, 0, 2, 3, 3},
            {4, 0, 1, 3, 3},
            {4, 0, 3, 3, 3},
            {4, 1, 3, 3, 3},
            {4, 2, 3, 3, 3},
            {4, 3, 3, 3, 3}
        };
        // Order matters here. The index of each entry is the row used from stageTexts and
        // itemBounds, and the loop below reads .value and .text from it.
        GameScreen.buttons = new ProductInfo[] {
            new ProductInfo("ID01", 187291, 100),
            new ProductInfo("ID02", 86361, 100),
            new ProductInfo("ID03", 99281, 100),
            new ProductInfo("ID04", 223, 100),
            new ProductInfo("ID05", 2713, 100),
            new ProductInfo("ID06", 1291, 100),
            new ProductInfo("ID07", 62738, 100),
            new ProductInfo("ID08", 8372, 100),
            new ProductInfo("ID09", 38041, 200),
            new ProductInfo("ID10", 14930, 200),
            new ProductInfo("ID11", 57392, 200),
            new ProductInfo("ID12", 239, 200),
            new ProductInfo("ID13", 1004, 200),
            new ProductInfo("ID14", 7490, 200),
            new ProductInfo("ID15", 6483230, 200),
            new ProductInfo("ID16", 2291, 200)
        };
        // Each row has 13 columns: the id, then four lines each in English, Japanese and Korean.
        // Empty strings fill unused lines. Rows id04 to id08 are identical, so the same continue
        // heart is listed as five separate entries.
        String[][] stageTexts = new String[][] {
            {"id01", "《HELL MODE》", "Sudden climax!!", "endless stage that pull no punches!!", "Very cool Mode!", "《ジゴク!!モード》", "いきなりクライマックス!?", "縦横無尽！シックスセンスで黒マトに立ち向かうのだ！", "容赦なきエンドレスモード！(;`((工)´)ﾉ", "《HELL MODE》", "느닷없이 최절정! (;`((工)´)ﾉ", "직감과 경험으로 진행!", "용서없는 무한 모드!"},
            {"id02", "《S.HELL MODE》", "Tempo up all!!", "Do you conquerable trillion death star!?", "Defeat the Dark Hero!!", "《S.ジゴク!!モード》", "全てがテンポアップ！！", "君は死兆星を打ち破れるか！？", "難攻不落のダークヒーローを倒せ！！", "《S.HELL MODE》", "모두가 템포 업 !!", "당신은 죽음 조 별을 돌파 할 수 있을지 !?", "난공불락의 다크 히어로를 쓰러 뜨려 라 !!"},
            {"id03", "《ADs REMOVE》", "Won't show ads.", "It clears screen.", "", "《広告かいじょ！》", "画面すっきり！", "広告が表示されなくなるよ！", "", "《광고 해제!》", "화면이 깔끔!", "광고가 표시되지 않아요!", ""},
            {"id04", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id05", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id06", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id07", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id08", "《CONTINUE HEART》", "You can continue ", "one more time.", "", "《禁断のコンティニュー》", "コンティニューできる上限回数が", "1回増えるよ！", "使ってもなくならないよ！", "《금단의 이어하기》", "이어하기가 가능한 상한 횟수가 ", "한번 늘어요!", ""},
            {"id09", "《PREMIUM PACKAGE》", "《HELL MODE》《S.HELL MODE》", "《ADs REMOVE》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《S.ジゴク!!モード》", "《広告かいじょ！》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《S.HELL MODE》", "《광고 해제!》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id10", "《PREMIUM PACKAGE》", "《S.HELL MODE》《ADs REMOVE》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《S.ジゴク!!モード》《広告かいじょ！》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《S.HELL MODE》《광고 해제!》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id11", "《PREMIUM PACKAGE》", "《HELL MODE》《ADs REMOVE》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《広告かいじょ！》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《광고 해제!》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id12", "《PREMIUM PACKAGE》", "《HELL MODE》《S.HELL MODE》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《S.ジゴク!!モード》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《S.HELL MODE》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id13", "《PREMIUM PACKAGE》", "《HELL MODE》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《ジゴク!!モード》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《HELL MODE》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id14", "《PREMIUM PACKAGE》", "《S.HELL MODE》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《S.ジゴク!!モード》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《S.HELL MODE》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id15", "《PREMIUM PACKAGE》", "《ADs REMOVE》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《広告かいじょ！》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《광고 해제!》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"},
            {"id16", "《PREMIUM PACKAGE》", "《CONTINUE HEART》《CONTINUE HEART》", "《CONTINUE HEART》《CONTINUE HEART》", "All included !!", "《限定！プレミアムパック》", "《禁断のコンティニュー》《禁断のコンティニュー》", "《禁断のコンティニュー》《禁断のコンティニュー》", "ぜんぶまとめたお得パック！", "《한정! 프리미엄 패키지》", "《금단의 이어하기》《금단의 이어하기》", "《금단의 이어하기》《금단의 이어하기》", "전부 합쳐 저렴한 패키지!"}
        };
        // Row i of stageTexts, GameScreen.buttons and itemBounds must describe the same product.
        // All three have 16 rows, so an itemCount above 16 throws ArrayIndexOutOfBoundsException.
        // A lower count leaves the later rows unregistered.
        for (loopIndex = 0; loopIndex < game.store.itemCount; loopIndex++) {
            ItemInfo record = new ItemInfo(stageTexts[loopIndex][0], GameScreen.buttons[loopIndex].value, stageTexts[loopIndex][1], stageTexts[loopIndex][2], stageTexts[loopIndex][3], stageTexts[loopIndex][4], stageTexts[loopIndex][5], stageTexts[loopIndex][6], stageTexts[loopIndex][7], stageTexts[loopIndex][8], stageTexts[loopIndex][9], stageTexts[loopIndex][10], stageTexts[loopIndex][11], stageTexts[loopIndex][12]);
            // Only the first entry is registered disabled. Every other record keeps the default
            // set by ItemInfo.
            if (loopIndex == 0) {
                record.enabled = false;
            }
            // Keys come from buttons[i].text. If two entries share a key, the later put replaces
            // the earlier record.
            game.store.items.put(GameScreen.buttons[loopIndex].text, record);
        }
        // Sized to itemCount so it has one slot for each registered store entry.
        GameScreen.columnOrder = new int[game.store.itemCount];
        // Texture atlas regions: x, y, width, height
        rankGrid = new int[][][] {
            {{1, 1, 143, 135}, {145, 1, 143, 135}, {289, 1, 143, 135}, {433, 1, 143, 135}, {1, 468, 194, 157}, {1, 626, 194, 157}, {1, 784, 194, 157}, {196, 627, 191, 62}, {196, 690, 191, 62}, {196, 753, 191, 62}, {196, 816, 191, 62}, {196, 879, 191, 62}, {196, 416, 61, 57}, {196, 474, 73, 74}, {196, 549, 74, 77}, {258, 416, 61, 57}, {270, 474, 73, 74}, {271, 549, 74, 77}, {152, 268, 27, 99}, {152, 368, 27, 99}, {1, 137, 150, 140}, {1, 278, 150, 175}, {152, 137, 130, 118}, {902, 962, 48, 61}, {1, 942, 900, 81}, {954, 1, 34, 1022}, {989, 1, 34, 1022}, {632, 258, 54, 52}, {591, 258, 40, 38}, {686, 740, 228, 201}, {687, 229, 266, 247}, {645, 1, 308, 227}, {388, 745, 297, 196}, {388, 569, 282, 175}, {731, 477, 222, 158}, {490, 422, 196, 146}, {584, 1, 15, 256}, {600, 1, 14, 256}, {615, 1, 14, 256}, {630, 1, 14, 256}},
            {{1, 1, 158, 178}, {160, 1, 158, 178}, {319, 1, 158, 178}, {1, 180, 158, 178}, {160, 180, 158, 178}, {319, 180, 158, 178}},
            {{765, 370, 258, 108}, {765, 479, 258, 108}, {765, 588, 258, 108}, {765, 697, 258, 108}, {765, 806, 258, 108}, {765, 915, 258, 108}, {1, 523, 748, 500}, {422, 1, 300, 300}, {723, 1, 300, 300}, {1, 1, 341, 500}}
        };
        rankGridAlt = new int[][][] {
            {{1, 1, 640, 984}, {642, 1, 306, 640}}
        };
        iconTextures = new GlTexture[5];
        rankTextures = new GlTexture[1];
        // gameScreen starts as null and is not assigned here. It must be set before finishSplash
        // runs, or this call throws NullPointerException.
        gameScreen.initScene();
        // A zero bestScoreA stores the flag as 1. Nothing here ever writes it back, so once set it
        // stays set after later scores.
        if (gameScreen.bestScoreA == 0) {
            saveData.putNumber("kiaibureru", 1);
        }
        Number kiaibureru = saveData.getNumber("kiaibureru");
        // getNumber may return null when nothing is stored. A null or any value other than 1
        // leaves breathingEnabled false.
        if (kiaibureru != null && kiaibureru.intValue() == 1) {
            breathingEnabled = true;
        }
    }

    @Override
    public void onStart() {
        // Lifecycle callbacks can arrive while gameScreen is still null, so both handlers skip the
        // call in that case.
        if (gameScreen != null) {
            gameScreen.refreshLayout();
        }
    }

    @Override
    public void onStop() {
        if (gameScreen != null) {
            gameScreen.updateGame();
        }
    }

}
