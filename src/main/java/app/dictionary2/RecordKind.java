/*
 * Record kinds that SearchRequest lists and TypeFilter matches by identity.
 */
package app.dictionary2;

public enum RecordKind {
    Unknown,
    ModifierData,
    WordFile,
    MultipleWordData,
    Details,
    RankingList,
    Categories
}
