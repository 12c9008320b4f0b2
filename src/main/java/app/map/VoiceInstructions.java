/*
 * Defines spoken route-guidance phrases for a set of languages and looks them up by locale. A
 * static array holds every entry, and a static block builds two maps from it: one keyed by the
 * full tag, one by the tag's first hyphen-separated part. forSystemLocale reads the second map
 * with the device language and falls back to defaultVoice. findByLocale reads the first map with
 * an exact tag and returns null on a miss. The class is abstract and has only static members, so
 * it is used without an instance.
 */
package app.map;

import java.util.LinkedHashMap;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public abstract class VoiceInstructions {
    /**
     * English entry with an empty tag, used as the fallback; the same instance also sits in
     * voices.
     */
    public static final VoiceInstruction defaultVoice = new VoiceInstruction(
            "", "English",
            "Voice instructions enabled",
            "You have arrived at your destination",
            "Return to the route",
            "Move to the route",
            true);

    /**
     * Order matters: both maps are filled in this order, and when tags repeat the later entry
     * wins. Most entries have an empty tag and so share one key; only "en-US-x-pirate" and
     * "zh-Hans" have tags of their own.
     */
    public static final VoiceInstruction[] voices = {
            new VoiceInstruction("", "",
                    "تم تفعيل التعليمات الصوتية",
                    "لقد وصلت إلى وجهتك",
                    "الرجاء العودة إلى الطريق",
                    "اتجه إلى الطريق",
                    false),

            new VoiceInstruction("", "",
                    "Галасавыя інструкцыі ўключаныя",
                    "Вы прыбылі ў пункт прызначэння",
                    "Калі ласка, вярніцеся на маршрут",
                    "Рухайцеся да маршруту",
                    false),

            new VoiceInstruction("", "",
                    "Гласовата навигация е активирана",
                    "Пристигнахте на местоназначението си",
                    "Върнете се към маршрута",
                    "Преминете към планирания маршрут",
                    true),

            new VoiceInstruction("", "Català",
                    "S'han activat les instruccions de veu",
                    "Has arribat al teu destí",
                    "Si us plau, torneu a la ruta",
                    "Si us plau, aneu a la ruta",
                    true),

            new VoiceInstruction("", "Ceština",
                    "Hlasové pokyny jsou povoleny",
                    "Dorazili do cíle cesty",
                    "Vraťte se na trasu",
                    "Přesuňte se na trasu",
                    true),

            new VoiceInstruction("", "Dansk",
                    "Stemmevejledning aktiveret",
                    "Du er her",
                    "Venligst vend tilbage til ruten",
                    "Flyt venligst til den planlagte rute",
                    true),

            new VoiceInstruction("", "Deutsch",
                    "Sprachbefehle aktiviert",
                    "Sie sind an Ihrem Ziel angekommen",
                    "Kehren Sie zur Route zurück",
                    "Bewegen Sie sich zur Route",
                    true),

            new VoiceInstruction("", "",
                    "Η φωνητική καθοδήγηση είναι ενεργοποιημένη",
                    "Φτάσατε στον προορισμό σας",
                    "Παρακαλούμε επιστρέψτε στη διαδρομή",
                    "Παρακαλούμε μετακινηθείτε στη διαδρομή",
                    true),

            new VoiceInstruction("en-US-x-pirate",
                    "Pirate English",
                    "Voice instructions enabled. Yar!",
                    "You have arrived at your destination. Yar!",
                    "Return to the route. Yar!",
                    "Move to the route. Yar!",
                    true),

            defaultVoice,

            new VoiceInstruction("", "Español",
                    "Instrucciones de voz habilitadas",
                    "Ha llegado a su destino",
                    "",
                    "Trasládese a la ruta",
                    true),

            new VoiceInstruction("", "Eesti",
                    "Hääljuhised on lubatud",
                    "Oled kohal",
                    "Palun naaske planeeritud marsruudile",
                    "Palun liikuge marsruudile",
                    true),

            new VoiceInstruction("", "Suomalainen",
                    "",
                    "",
                    "Palaa reitti",
                    "Siirry reitti",
                    true),

            new VoiceInstruction("", "Français",
                    "Instructions vocales activées",
                    "Vous êtes arrivé à votre destination",
                    "Retournez sur l'itinéraire",
                    "Allez sur l'itinéraire",
                    true),

            new VoiceInstruction("", "",
                    "ध्वनि नेविगेशन मार्गदर्शन सक्षम",
                    "आप अपने गंतव्य पर आ गए हैं",
                    "कृपया मार्ग पर लौटें",
                    "कृपया नियोजित मार्ग पर चलें",
                    true),

            new VoiceInstruction("", "Magyar",
                    "A hangos navigáció engedélyezve van",
                    "Megérkezett",
                    "Kérjük, térjen vissza a tervezett útvonalra",
                    "Kérjük, lépjen az útvonalra",
                    true),

            new VoiceInstruction("", "Italiano",
                    "Istruzioni vocali abilitate",
                    "Sei arrivato a destinazione",
                    "Torna all'itinerario",
                    "Spostati all'itinerario",
                    true),

            new VoiceInstruction("", "",
                    "詳細な音声ガイダンスが有効になります",
                    "到着しました。案内を終了します",
                    "計画ルートに戻る",
                    "予定ルートに移動",
                    true),

            new VoiceInstruction("", "",
                    "음성 지시가 활성화되었습니다",
                    "목적지에 도착하였습니다",
                    "노선으로 돌아가 주세요",
                    "노선을 따라 이동하세요",
                    false),

            new VoiceInstruction("", "Norsk bokmål",
                    "Taleveiledning er aktivert",
                    "Du er fremme",
                    "Gå tilbake til planlagt rute",
                    "flytt til den planlagte ruten",
                    true),

            new VoiceInstruction("", "Nederlands",
                    "Spraakinstructies ingeschakeld.",
                    "U bent aangekomen bij uw bestemming",
                    "Keer terug naar de route",
                    "Ga naar de route",
                    true),

            new VoiceInstruction("", "Polski",
                    "Wskazówki głosowe są włączone",
                    "Dojechaliśmy",
                    "",
                    "Przejdź na trasę",
                    true),

            new VoiceInstruction("", "Português (Portugal)",
                    "Instruções por voz ativadas",
                    "Chegou ao seu destino",
                    "Por favor, volte à rota",
                    "Dirija-se à rota",
                    true),

            new VoiceInstruction("", "Português (Brasil)",
                    "Instruções de voz ativadas",
                    "Você chegou ao seu destino",
                    "Por favor, retorne à rota",
                    "Siga para a rota",
                    true),

            new VoiceInstruction("", "",
                    "Instrucțiuni vocale activate",
                    "Ați ajuns la destinație",
                    "Reveniți la traseul planificat",
                    "Treceți la ruta planificată",
                    true),

            new VoiceInstruction("", "",
                    "Голосовые инструкции включены",
                    "Вы прибыли в пункт назначения",
                    "Пожалуйста, вернитесь на маршрут",
                    "Двигайтесь к маршруту",
                    true),

            new VoiceInstruction("", "Slovenský",
                    "Hlasové navádzanie je povolené",
                    "Vitaj doma",
                    "Vráťte sa na plánovanú trasu",
                    "Prejdite na plánovanú trasu",
                    true),

            new VoiceInstruction("", "Slovenščina",
                    "Govorna navodila so omogočena",
                    "",
                    "Prosimo, vrnite se na načrtovano pot",
                    "Prosimo, premaknite se na načrtovano pot",
                    true),

            new VoiceInstruction("", "Svenska",
                    "Röstvägledning aktiverad",
                    "Du har anlänt till din destination",
                    "Vänligen återgå till den planerade rutten",
                    "Vänligen flytta till den planerade rutten",
                    true),

            new VoiceInstruction("", "",
                    "Sesli yönlendirme etkinleştirildi",
                    "Hedefinize ulaştınız",
                    "Lütfen planlanan rotaya geri dönün",
                    "Lütfen planlanan rotaya gidin",
                    true),

            new VoiceInstruction("", "",
                    "Голосові інструкції включено",
                    "Ви прибули до пункту призначення",
                    "Будь ласка, поверніться до маршруту",
                    "Рухайтеся до маршруту",
                    true),

            new VoiceInstruction("zh-Hans", "",
                    "已启用语音指令",
                    "您已到达目的地",
                    "",
                    "",
                    false),
    };

    /**
     * Keyed by the whole tag. With the tags above it holds three keys, "", "en-US-x-pirate" and
     * "zh-Hans", in that order, since a key keeps the position of its first insertion.
     */
    public static final LinkedHashMap<String, VoiceInstruction> voicesByTag;

    /**
     * Keyed by the tag's language part, so "en-US-x-pirate" is stored under "en" and "zh-Hans"
     * under "zh".
     */
    public static final LinkedHashMap<String, VoiceInstruction> voicesByLanguage;

    static {
        // Sizes the map from the voice count with Kotlin's load-factor rule, so it fills without
        // rehashing; the capacity never drops below 16.
        int tagCapacity = MapsKt.mapCapacity(voices.length);
        LinkedHashMap<String, VoiceInstruction> byTag =
                new LinkedHashMap<>(tagCapacity < 16 ? 16 : tagCapacity);
        // Iterates in array order, which fixes both the key order and which duplicate stays.
        for (VoiceInstruction voice : voices) {
            // A repeated tag overwrites the earlier value. Every empty-tagged entry lands on key
            // "", and the last one, the entry just before "zh-Hans", is what remains there.
            byTag.put(voice.tag, voice);
        }
        voicesByTag = byTag;

        int languageCapacity = MapsKt.mapCapacity(voices.length);
        // Same floor of 16 as above, written with the comparison reversed; both give the larger of
        // the computed capacity and 16.
        LinkedHashMap<String, VoiceInstruction> byLanguage =
                new LinkedHashMap<>(languageCapacity >= 16 ? languageCapacity : 16);
        for (VoiceInstruction voice : voices) {
            // keyed by the first part of the tag
            byLanguage.put((String) CollectionsKt.first(StringsKt.split(voice.tag, new char[]{'-'}, false, 0)), voice);
        }
        voicesByLanguage = byLanguage;
    }

    /**
     * The result depends on the JVM default locale at call time, so it changes if the default
     * locale is changed while running.
     */
    public static VoiceInstruction forSystemLocale() {
        // getLanguage gives only the language code, such as "zh" for a zh-CN default, which is why
        // this lookup uses the language-keyed map rather than the tag map.
        final String language = Locale.getDefault().getLanguage();
        VoiceInstruction instruction = voicesByLanguage.get(language);
        // A language absent from the map falls back to defaultVoice, and no stored value is null,
        // so this method never returns null.
        if (instruction == null) {
            instruction = defaultVoice;
        }
        return instruction;
    }

    /**
     * Exact, case-sensitive match on the full tag: "zh-Hans" finds the zh-Hans entry, but "zh"
     * returns null, as does any tag not listed. A null locale also returns null, since no null key
     * is ever stored.
     */
    public static VoiceInstruction findByLocale(String locale) {
        return voicesByTag.get(locale);
    }
}
