package script;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's script (the cocos2d-x game code, a host that can't be had), its side of
 * the bridge: it keeps and prints every answer com.m2.sdk.ChannelUtils hands it. The script's calls
 * into the channel go to com.m2.sdk.ChannelAndroid (tests and the start class make them).
 */
public final class GameScript {

    /** one answer: the callback's name, the extenInter type (null for the others), the data */
    public static final class Answer {
        public final String name;
        public final String type;
        public final String data;

        Answer(String name, String type, String data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + (type == null ? "" : "(" + type + ")") + " " + data;
        }
    }

    private static final List<Answer> answers = new CopyOnWriteArrayList<>();

    private GameScript() {
    }

    public static void answer(String name, String type, String data) {
        Answer a = new Answer(name, type, data);
        answers.add(a);
        System.out.println("[script] " + a);
    }

    public static List<Answer> answers() {
        return new ArrayList<>(answers);
    }

    /** the last answer of this callback name or extenInter type, null if none */
    public static Answer last(String nameOrType) {
        for (int i = answers.size() - 1; i >= 0; i--) {
            Answer a = answers.get(i);
            if (nameOrType.equals(a.name) || nameOrType.equals(a.type)) {
                return a;
            }
        }
        return null;
    }

    public static void clear() {
        answers.clear();
    }
}
