/*
 * Maps an animal species name and an optional individual name to a picture and a description, then
 * shows them in the given ImageView and TextView. A private enum holds every known entry as a
 * fixed table, and setDescAndImage scans that table in declaration order and loads the matched
 * image through Glide. Species-level entries carry an empty individual name, individual entries
 * carry both names, and DEFAULT supplies the fallback picture and text. A lookup that finds
 * nothing ends in DEFAULT, so a call that does not throw always fills both views.
 */
package com.lanretix.onezoo.view.zoo.scope;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanretix.onezoo.R;

/**
 * 動物図鑑詳細の画像と説明文を設定するクラス
 **/
public class ScopeDetailDescUtil {

    /**
     * 動物図鑑詳細の表示データEnum
     */
    private enum ScopeDetailAnimals {
        /**
         * Species-level entries leave the individual name empty, so only the branch given an empty
         * individual name can pick them. They are declared before the individual entries, so
         * values() returns them first. A species lookup for ゴマフアザラシ therefore stops at this entry
         * rather than at INDIVIDUAL01, which shares the same species name.
         */
        ANIMAL_TYPE01(
                "",
                "ゴマフアザラシ",
                R.drawable.result_animal_01,
                "アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。\n" +
                        "鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。"),
        ANIMAL_TYPE02(
                "",
                "ホッキョクグマ",
                R.drawable.result_animal_02,
                "クマの仲間で一番大きいのがホッキョクグマです。\n" +
                        "全身が白い体毛に覆われているように見えるため、シロクマとも呼ばれます。多くの哺乳類の体毛がたとえ白色であっても光を透過しないのに対し、ホッキョクグマの体毛は光を透過し、内部が空洞になった特殊な構造のために、散乱光によって白く輝いて見えます。また、泳ぎが上手で、アザラシや魚を捕って食べます。\n" +
                        "地球温暖化の影響で北極の氷が解け、餌のアザラシを狩れる時間が減り体重が減ることで、餌がない期間を生き残れず絶滅の危険が高まっています。"),
        ANIMAL_TYPE03(
                "",
                "カバ",
                R.drawable.result_animal_03,
                "カバは『動物界最強』と言われるほどに身体能力が高いどうぶつで、時速の特４0kmで陸上を走り、時速60kmで水中を走ることができます。\n" +
                        "一日中のほとんどを水中で過ごし、「排泄（フンやおしっこ）」、出産、交尾も水中で行います。潜水が得意で4〜5分潜ることができます。\n" +
                        "水の中にいるカバを横から見ると、一直線に目、鼻、耳が並んでいて、水面から出ているのが特徴です。\n" +
                        "カバは「血の汗」と呼ばれる分泌液を流します。この分泌液は数分で赤くなり、紫外線や細菌から体を守ったり、デリケートな皮膚を守る役割があります。\n" +
                        "近年ではワシントン条約で取引が禁止されている象牙に代わりカバの牙が高級品として扱われるようになったため、密猟の被害によって絶滅の危険が高まっています。"),
        ANIMAL_TYPE04(
                "",
                "レッサーパンダ",
                R.drawable.result_animal_04,
                "レッサーパンダは茶色の体毛、四肢や腹は黒っぽく、顔には白い模様があり、尾には5~7本ほどのリング状のしま模様があるのが特徴です。赤と白の毛は、木の中で天敵から身を守るカモフラージュです。\n" +
                        "標高1,800〜4,000mの竹の多い林に棲み、竹や筍を始め、木の葉やドングリ、果実、小動物などを食べています。木登りが得意で、採食のほどんど樹上で行います。親指の付け根に「第6の指」とよばれるでっぱりがあり、エサを掴んだり木に登る時に活躍します。\n" +
                        "普段は単独で生活していて、お尻から出る匂い物質を行動圏内の岩や木などにこすりつけてマーキングを行います。\n" +
                        "開発により生息地が分断され繁殖を行うことが難しくなったり、毛皮やふさふさしたしっぽを目当てに密猟被害が起きており、野生の生息数は激減。絶滅の危険が高まっています。"),

        /**
         * Individual entries are found only when both the species name and the individual name
         * equal the arguments exactly. Matching uses equals with no trimming, so "ちょぼ " with a
         * trailing space would not match this entry and would fall through to DEFAULT.
         */
        INDIVIDUAL01(
                "ちょぼ",
                "ゴマフアザラシ",
                R.drawable.result_01,
                "2014年3月23日生まれの6歳のオス。くいしんぼうです。チャームポイントは、やや長い吻く上に反り気味な吻です。\n\n" +
                        "また、アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。\n\n" +
                        "「ちょぼ 」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL02(
                "マンタロー",
                "ゴマフアザラシ",
                R.drawable.result_02,
                "2001年生まれのオス。ちょっとびびりな性格ですが、旭山動物園で生活するゴマフアザラシの中で、一番体が大きいのがマンタローです。特徴は呼吸の時に大きく開く鼻の穴です。\n\n" +
                        "また、アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。\n\n" +
                        "「マンタロー」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL03(
                "ぽちゃ丸",
                "ゴマフアザラシ",
                R.drawable.result_18,
                "2011年3月26日生まれの9歳のメス。マイペースな性格です。ぽっちゃり体形。おでこにある特徴的な模様がチャームポイントです。\n\n" +
                        "また、アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。\n\n" +
                        "「ぽちゃ丸」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL05(
                "まめ",
                "ゴマフアザラシ",
                R.drawable.result_19,
                "2008年3月22日生まれの14歳のメス。神経質な性格です。小柄で細身。目が離れた顔つきでおでこにある雫型の模様がチャームポイントです。\n\n" +
                        "また、アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。\n\n" +
                        "「まめ」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL06(
                "カムイ",
                "ゴマフアザラシ",
                R.drawable.result_06,
                "2000年生まれのメス。神経質で怒りっぽい性格です。旭山動物園で生活するゴマフアザラシの中で、メスの中では一番体が大きいのがカムイです。\n\n" +
                        "また、アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。\n\n" +
                        "「カムイ」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL07(
                "だいず",
                "ゴマフアザラシ",
                R.drawable.result_07,
                "2019年3月24日生まれの1歳のメス。好奇心が強く、イタズラ好きな性格です。すごくぽっちゃりしています。\n\n" +
                        "また、アザラシの仲間は世界に19種類いますが、その中でゴマフアザラシは中型で名前のとおり全身にまだらにゴマ模様があるのが特徴です。鼻の穴は自由に開閉することができ、水中では鼻の穴を閉じて肺に水が入らないようにしています。ひげは水の中で魚を探すためのセンサーの役割をしています。\n\n" +
                        "「だいず 」に会える動物園：旭川市 旭山動物園"),

        INDIVIDUAL08(
                "ジャンブイ",
                "ホッキョクグマ",
                R.drawable.result_08,
                "子グマの頃にロシアで保護された、野生出身の男の子です。推定年齢は28歳。穏やかでのんびりとした性格で、パートナーに近づく姿はとても紳士的です。\n\n" +
                        "また、ホッキョクグマは泳ぎが上手で、アザラシや魚を捕って食べます。地球温暖化の影響で北極の氷が解け、餌のアザラシを狩れる時間が減り体重が減ることで、餌がない期間を生き残れず絶滅の危険が高まっています。\n\n" +
                        "「ジャンブイ」に会える動物園：よこはま動物園ズーラシア"),
        INDIVIDUAL09(
                "イッちゃん",
                "ホッキョクグマ",
                R.drawable.result_09,
                "2013年12月11日ロシア生まれの7歳のメスのホッキョクグマ。\n" +
                        "人懐っこく、おっとりしていますが、おもちゃをもらうと元気に遊びます。同居中のゴーゴ(15歳、オス)との赤ちゃんが期待されます。\n\n" +
                        "また、ホッキョクグマは泳ぎが上手で、アザラシや魚を捕って食べます。地球温暖化の影響で北極の氷が解け、餌のアザラシを狩れる時間が減り体重が減ることで、餌がない期間を生き残れず絶滅の危険が高まっています。\n\n" +
                        "「イッちゃん」に会える動物園：大阪市 天王寺動物園"),
        INDIVIDUAL10(
                "ゴーゴ",
                "ホッキョクグマ",
                R.drawable.result_10,
                "2004年12月3日ロシア生まれの15歳のオス。\n" +
                        "昔はやんちゃな性格だったが、成長するにつれて落ち着いた大人の風格が漂うように。同居中のイッちゃん(7歳、メス)との赤ちゃんが期待されます。\n\n" +
                        "また、ホッキョクグマは泳ぎが上手で、アザラシや魚を捕って食べます。地球温暖化の影響で北極の氷が解け、餌のアザラシを狩れる時間が減り体重が減ることで、餌がない期間を生き残れず絶滅の危険が高まっています。\n\n" +
                        "「ゴーゴ」に会える動物園：大阪市 天王寺動物園"),

        INDIVIDUAL11(
                "ティーナ",
                "カバ",
                R.drawable.result_11,
                "1998年10月2日メキシ生まれの21歳のメス。何事にも動じないマイペース♪同居中のゲンちゃん(8歳、オス)との赤ちゃんが期待されます。\n\n" +
                        "また、カバは『動物界最強』と言われるほどに身体能力が高いどうぶつで、時速の特４0kmで陸上を走り、時速60kmで水中を走ることができます。近年ではワシントン条約で取引が禁止されている象牙に代わりカバの牙が高級品として扱われるようになったため、密猟の被害によって絶滅の危険が高まっています。\n\n" +
                        "「ティーナ」に会える動物園：大阪市 天王寺動物園"),
        INDIVIDUAL12(
                "凪子",
                "カバ",
                R.drawable.result_12,
                "2020年1月16日旭山動物園生まれのメスの赤ちゃん。父さんは百吉、母さんは旭子。「凪子」という名前は、旭山動物園の歴代カバ女子たちの名前「ザブコ」「ナミコ」にちなみ、早く穏やかな「ベタ凪」な毎日が来るよう願いを込めて」名づけられました。\n\n" +
                        "また、カバは『動物界最強』と言われるほどに身体能力が高いどうぶつで、時速の特４0kmで陸上を走り、時速60kmで水中を走ることができます。近年ではワシントン条約で取引が禁止されている象牙に代わりカバの牙が高級品として扱われるようになったため、密猟の被害によって絶滅の危険が高まっています。\n\n" +
                        "「凪子」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL13(
                "旭子",
                "カバ",
                R.drawable.result_13,
                "2012年9月メキシコ生まれの8歳のメス。賢くて気が強い性格。おっとりタイプの百吉（9歳、オス）のお嫁さんで、今年1月にメスの凪子を出産し現在子育て中。\n\n" +
                        "また、カバは『動物界最強』と言われるほどに身体能力が高いどうぶつで、時速の特４0kmで陸上を走り、時速60kmで水中を走ることができます。近年ではワシントン条約で取引が禁止されている象牙に代わりカバの牙が高級品として扱われるようになったため、密猟の被害によって絶滅の危険が高まっています。\n\n" +
                        "「旭子」に会える動物園：旭川市 旭山動物園"),

        /**
         * This entry's species name is シセンレッサーパンダ, while the species-level entry uses レッサーパンダ. A
         * lookup with シセンレッサーパンダ and an empty individual name skips every species entry. It stops
         * at the first individual declared with that name, which is this one, and shows 桃桃's
         * picture and text.
         */
        INDIVIDUAL14(
                "桃桃（タオタオ）",
                "シセンレッサーパンダ",
                R.drawable.result_20,
                "2018年7月11日生まれの2歳のメス。おてんばな性格で、好奇心が旺盛です。チャームポイントは切れた右耳と、短い尻です。\n\n" +
                        "また、レッサーパンダの特徴である赤と白の毛は、木の中で天敵から身を守るカモフラージュです。親指の付け根に「第6の指」とよばれるでっぱりがあり、エサを掴んだり木に登る時に活躍します。開発により生息地が分断され繁殖を行うことが難しくなったり、毛皮やふさふさしたしっぽを目当てに密猟被害が起きており、野生の生息数は激減。絶滅の危険が高まっています。\n\n" +
                        "「桃桃（タオタオ）」に会える動物園：旭川市 旭山動物園"),
        INDIVIDUAL15(
                "梨梨（リーリー）",
                "シセンレッサーパンダ",
                R.drawable.result_21,
                "2018年7月11日生まれの2歳のメス。臆病な性格で、怒りっぽい性格です。顔が白っぽく、口元のホクロがチャームポイントです。\n\n" +
                        "また、レッサーパンダの特徴である赤と白の毛は、木の中で天敵から身を守るカモフラージュです。親指の付け根に「第6の指」とよばれるでっぱりがあり、エサを掴んだり木に登る時に活躍します。開発により生息地が分断され繁殖を行うことが難しくなったり、毛皮やふさふさしたしっぽを目当てに密猟被害が起きており、野生の生息数は激減。絶滅の危険が高まっています。\n\n" +
                        "「梨梨（リーリー）」に会える動物園：旭川市 旭山動物園"),

        /**
         * Reuses the drawable of ANIMAL_TYPE04, so this individual and the レッサーパンダ species entry
         * show the same picture.
         */
        INDIVIDUAL16(
                "プーアル",
                "シセンレッサーパンダ",
                R.drawable.result_animal_04,
                "2015年6月25日生まれの5歳のオス。おっとりした性格で、びっくりしやすいです。モコモコの毛並みがチャームポイントです。\n\n" +
                        "また、レッサーパンダの特徴である赤と白の毛は、木の中で天敵から身を守るカモフラージュです。親指の付け根に「第6の指」とよばれるでっぱりがあり、エサを掴んだり木に登る時に活躍します。開発により生息地が分断され繁殖を行うことが難しくなったり、毛皮やふさふさしたしっぽを目当てに密猟被害が起きており、野生の生息数は激減。絶滅の危険が高まっています。\n\n" +
                        "「プーアル」に会える動物園：旭川市 旭山動物園"),

        /**
         * Fallback used when both names are empty or when no entry matches. Its species and
         * individual names are both empty, yet neither search loop can select it. The species-only
         * loop runs only with a non-empty name, and the full loop runs only with a non-empty
         * individual name.
         */
        DEFAULT(
                "",
                "",
                R.drawable.result_animal_default,
                "画像と詳細情報は準備中です。"
        );

        /**
         * 個体名
         **/
        String individualName;
        /**
         * 動物名
         **/
        String name;
        /**
         * 画像ID
         **/
        int imageId;
        /**
         * 説明
         **/
        String desc;

        /**
         * Stores the four values as given. Nothing checks for null values or for duplicate name
         * pairs, and with duplicates the lookup keeps whichever entry is declared first.
         */
        ScopeDetailAnimals(String individualName, String name, int imageId, String desc) {
            this.individualName = individualName;
            this.name = name;
            this.imageId = imageId;
            this.desc = desc;
        }

        String getIndividualName() {
            return individualName;
        }

        String getName() {
            return name;
        }

        int getImageId() {
            return imageId;
        }

        String getDesc() {
            return desc;
        }

    }

    /**
     * 画像と説明文を設定する。
     *
     * @param context        コンテキスト
     * @param detailImage    詳細画像オブジェクト
     * @param detailDescText 詳細説明オブジェクト
     * @param name           動物名
     * @param individualName 個体名
     */
    void setDescAndImage(Context context, ImageView detailImage, TextView detailDescText, String name, String individualName) {
        // values() lists the constants in declaration order, and both search loops rely on that
        // order to decide which entry wins when several share a name. Both arguments must be
        // non-null, because the isEmpty checks below throw NullPointerException on null before any
        // view is touched.
        ScopeDetailAnimals[] scopeDetailAnimalsList = ScopeDetailAnimals.values();

        // One options object serves every branch, so the default image and any matched image get
        // the same center and circle crop before Glide places them in detailImage.
        RequestOptions options = new RequestOptions();
        options = options.centerCrop()
                .circleCrop();

        // 個体名と種類の名前が空の場合、画像と説明をデフォルトに変更する
        if (name.isEmpty() && individualName.isEmpty()) {
            // With both names empty there is nothing to search for, so the table is not scanned
            // and the placeholder is shown directly.
            Glide.with(context).load(ScopeDetailAnimals.DEFAULT.getImageId()).apply(options).into(detailImage);
            detailDescText.setText(ScopeDetailAnimals.DEFAULT.getDesc());

            // 個体名が空の場合、種類名のみを使用して画像と説明を設定する
        } else if (individualName.isEmpty()) {
            // This loop is reached only with a non-empty name. It returns the first entry whose
            // species name matches, whatever that entry's individual name is. For ホッキョクグマ the
            // match is ANIMAL_TYPE02, not INDIVIDUAL08.
            for (ScopeDetailAnimals scopeDetailAnimals : scopeDetailAnimalsList) {
                if (scopeDetailAnimals.getName().equals(name)) {
                    Glide.with(context).load(scopeDetailAnimals.getImageId()).apply(options).into(detailImage);
                    detailDescText.setText(scopeDetailAnimals.getDesc());
                    // Returning here skips the fallback below; without it, the DEFAULT picture and
                    // text would overwrite the matched ones.
                    return;
                }
            }

            // 種類名だけのデータがない場合、デフォルト画像と説明文を設定する
            Glide.with(context).load(ScopeDetailAnimals.DEFAULT.getImageId()).apply(options).into(detailImage);
            // Reached when no entry has this species name, for example a misspelled name. The
            // views are left showing the placeholder picture and the "preparing" text.
            detailDescText.setText(ScopeDetailAnimals.DEFAULT.getDesc());

        } else {
            // Here individualName is non-empty, so species-level entries and DEFAULT, whose
            // individual names are empty, can never match. The name argument may still be empty;
            // no entry has an empty species name with a non-empty individual name, so that case
            // always reaches the fallback.
            for (ScopeDetailAnimals scopeDetailAnimals : scopeDetailAnimalsList) {
                // For example, ホッキョクグマ with ゴーゴ matches INDIVIDUAL10. カバ with ゴーゴ matches nothing,
                // because that individual is stored under a different species, and it ends in
                // DEFAULT.
                if (scopeDetailAnimals.getName().equals(name) && scopeDetailAnimals.getIndividualName().equals(individualName)) {
                    Glide.with(context).load(scopeDetailAnimals.getImageId()).apply(options).into(detailImage);
                    detailDescText.setText(scopeDetailAnimals.getDesc());
                    return;
                }
            }

            // 個体名と種類名の組み合わせがない場合、デフォルト画像と説明文を設定する
            Glide.with(context).load(ScopeDetailAnimals.DEFAULT.getImageId()).apply(options).into(detailImage);
            // This is the same fallback as in the species branch. A known individual paired with
            // the wrong species or an empty species name also ends here.
            detailDescText.setText(ScopeDetailAnimals.DEFAULT.getDesc());
        }
    }
}
