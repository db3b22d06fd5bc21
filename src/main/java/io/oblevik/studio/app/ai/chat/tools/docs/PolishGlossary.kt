/*
 * Turns a single Polish query word into English search terms by looking it up in a fixed table
 * that has one or more English tokens per Polish word form. The table is built from the literal
 * pairs. A second map is then made from it with every key passed through fold, and expand folds
 * the incoming token the same way and reads that second map, so typed case and diacritics do not
 * affect the match. Both maps are created once, when the object is first used, and are only read
 * after that. foldedPairs must stay declared after pairs, because object properties initialise in
 * source order and mapKeys would otherwise run on a pairs that has not been assigned yet. Every
 * key written in pairs is already lowercase ASCII, so folding leaves the keys unchanged and the
 * two maps hold the same entries.
 */
package io.oblevik.studio.app.ai.chat.tools.docs

import java.util.Locale

/**
 * Polish → English term map used to expand Polish query tokens into English tokens.
 *
 * Keys are looked up [fold]-ed (lowercase with Polish diacritics stripped) so a query is
 * matched regardless of whether the user typed "zrodlo" or "źródło".
 */
object PolishGlossary {

    /** Polish token → English tokens it maps to. */
    private val pairs: Map<String, List<String>> = mapOf(
        // --- core Studio domain nouns ---
        "tabela" to listOf("table", "decision"),       // "Tabele decyzyjne" = Decision Tables
        "tabele" to listOf("tables", "decision"),
        "tabel" to listOf("table", "decision"),
        "tabeli" to listOf("table", "decision"),
        "decyzyjna" to listOf("decision"),
        "decyzyjne" to listOf("decision"),
        "decyzyjnych" to listOf("decision"),
        "matcher" to listOf("matcher", "matchers"),
        "matchery" to listOf("matchers"),
        "regula" to listOf("rule", "rules"),
        "reguly" to listOf("rules"),
        "regul" to listOf("rules"),
        "macierz" to listOf("matrix"),
        "macierze" to listOf("matrix"),
        "funkcja" to listOf("function"),
        "funkcje" to listOf("functions"),
        "funkcji" to listOf("function", "functions"),
        "funkcjami" to listOf("functions"),
        "groovy" to listOf("groovy"),
        "skrypt" to listOf("script"),
        "skrypty" to listOf("scripts"),
        "przeplyw" to listOf("flow"),
        "przeplywy" to listOf("flows"),
        "przeplywu" to listOf("flow"),
        "przeplywow" to listOf("flows"),
        "flow" to listOf("flow", "flows"),
        "domena" to listOf("domain"),
        "domeny" to listOf("domain"),
        "domen" to listOf("domain"),
        "encja" to listOf("entity"),
        "encje" to listOf("entities"),
        "atrybut" to listOf("attribute"),
        "atrybuty" to listOf("attributes"),
        "kontekst" to listOf("context"),
        "kontekstu" to listOf("context"),
        "konteksty" to listOf("contexts", "context"),
        "test" to listOf("test"),
        "testy" to listOf("tests", "testing"),
        "testow" to listOf("tests", "testing"),
        "testowanie" to listOf("testing", "tests"),
        "przypadek" to listOf("case"),
        "przypadki" to listOf("cases"),
        // --- packaging / release ---
        "pakiet" to listOf("package"),
        "pakiety" to listOf("packages"),
        "wersja" to listOf("version"),
        "wersje" to listOf("versions"),
        "tag" to listOf("tag"),
        "tagi" to listOf("tags"),
        "profil" to listOf("profile"),
        "profile" to listOf("profiles"),
        "region" to listOf("region"),
        "regiony" to listOf("regions"),
        // --- external database / sources ---
        "zewnetrzne" to listOf("external"),
        "zewnetrzny" to listOf("external"),
        "zewnetrzna" to listOf("external"),
        "zewnetrznej" to listOf("external"),
        "zewnetrznym" to listOf("external"),
        "zewnetrznych" to listOf("external"),
        "zrodlo" to listOf("source"),
        "zrodla" to listOf("sources"),
        "baza" to listOf("database", "source"),
        "bazy" to listOf("database", "databases"),
        "bazie" to listOf("database"),
        "podlaczyc" to listOf("connect", "attach"),
        "podlaczenie" to listOf("connect", "attach", "external source"),
        "sql" to listOf("sql", "external", "database"),
        // --- patterns / lifecycle actions ---
        "wzorzec" to listOf("pattern"),
        "wzorce" to listOf("patterns"),
        "antywzorzec" to listOf("antipattern", "anti-pattern"),
        "antywzorce" to listOf("antipatterns", "anti-patterns"),
        "tworzenie" to listOf("create", "creating"),
        "tworzyc" to listOf("create"),
        "edycja" to listOf("edit", "update"),
        "modyfikacja" to listOf("modify", "update"),
        "usuwanie" to listOf("delete", "remove"),
        "uruchamianie" to listOf("run", "execute"),
        "walidacja" to listOf("validation", "validate"),
        "blad" to listOf("error"),
        "bledy" to listOf("errors"),
        "publikacja" to listOf("publish"),
        "import" to listOf("import"),
        "eksport" to listOf("export"),
        "integracja" to listOf("integration"),
        "wywolanie" to listOf("call", "invocation"),
        "wywolania" to listOf("calls", "invocation"),

        // --- configuration / properties ---
        // Polish is heavily inflected, so both the bare stem and common endings are mapped.
        "property" to listOf("properties", "property", "configuration"),
        "propertis" to listOf("properties", "configuration"),     // Polish inflection of the UI literal "property"
        "propertisy" to listOf("properties", "configuration"),
        "propertysy" to listOf("properties", "configuration"),
        "properties" to listOf("properties", "configuration"),
        "konfiguracja" to listOf("configuration", "properties"),
        "konfiguracje" to listOf("configuration", "properties"),
        "konfiguracji" to listOf("configuration", "properties"),
        "konfigurowanie" to listOf("configuration", "configure", "properties"),
        "konfigurowac" to listOf("configure", "configuration"),
        "skonfigurowac" to listOf("configure", "configuration"),
        "aplikacja" to listOf("application"),
        "aplikacje" to listOf("application", "applications"),
        "aplikacji" to listOf("application"),
        "ustawienie" to listOf("setting", "configuration", "properties"),
        "ustawienia" to listOf("settings", "configuration", "properties"),
        "ustawic" to listOf("set", "configuration", "properties"),
        "yaml" to listOf("yaml", "application.yml", "properties"),
        "yml" to listOf("yaml", "application.yml", "properties"),
        // --- login / authentication ---
        "logowanie" to listOf("login", "authentication"),
        "uwierzytelnianie" to listOf("authentication"),
        "autentykacja" to listOf("authentication"),
        "autoryzacja" to listOf("authorization", "permissions", "grants"),
        "haslo" to listOf("password"),
        "uzytkownik" to listOf("user"),
        "uzytkownicy" to listOf("users"),
        "rola" to listOf("role"),
        "role" to listOf("roles"),
        "uprawnienie" to listOf("grant", "permission"),
        "uprawnienia" to listOf("grants", "permissions"),
        "token" to listOf("token"),
        "tokeny" to listOf("tokens"),
        // --- other Polish UI vocabulary ---
        "obserwator" to listOf("watcher"),
        "obserwatory" to listOf("watchers"),
        "cache" to listOf("cache"),
        "pamiec" to listOf("cache", "memory"),
        "podreczna" to listOf("cache"),
        "runtime" to listOf("runtime"),
        "sesja" to listOf("session"),
        "sesje" to listOf("sessions"),
        "publikuj" to listOf("publish"),
        "opublikowac" to listOf("publish"),
        "wycofac" to listOf("rollback", "reject"),
        "odrzucic" to listOf("reject"),
        "konflikt" to listOf("conflict", "publication"),
        "konflikty" to listOf("conflicts"),
        "edytuje" to listOf("edit", "editing", "modify"),
        "edytowac" to listOf("edit", "modify"),
        "edytowanie" to listOf("editing", "edit"),
        "rownoczesnie" to listOf("concurrent", "concurrently"),
        "rownolegle" to listOf("concurrent", "concurrently"),
        // --- in-memory ---
        "in-memory" to listOf("in-memory", "matchers", "union", "blob", "asterisk"),
        "memory" to listOf("memory", "in-memory", "matchers"),
        "indeks" to listOf("index", "in-memory"),
        "indeksu" to listOf("index", "in-memory"),
        // --- broad Studio UI vocabulary ---
        "snapshot" to listOf("snapshot"),
        "migawka" to listOf("snapshot"),
        "kopia" to listOf("snapshot", "export"),
        "pulpit" to listOf("dashboard"),
        "wyszukiwanie" to listOf("search"),
        "szukaj" to listOf("search"),
        "zakladka" to listOf("bookmark"),
        "zakladki" to listOf("bookmarks"),
        "util" to listOf("util"),
        "utile" to listOf("util"),
        "utils" to listOf("util"),
        "narzedzie" to listOf("util", "tool"),
        "narzedzia" to listOf("util", "tools"),
        "pomocnicza" to listOf("util", "helper"),
        "pomocnicze" to listOf("util", "helpers"),
        "wbudowana" to listOf("built-in"),
        "wbudowane" to listOf("built-in"),
        "kaskada" to listOf("cascade"),
        "kaskadowe" to listOf("cascade"),
        "prefiks" to listOf("prefix"),
        "prefiksy" to listOf("prefix", "prefixes"),
        // --- notation wording ---
        "skladnia" to listOf("syntax", "notation")
    )

    /** [pairs] keyed by [fold]-ed token, for case/diacritic-insensitive lookup. */
    private val foldedPairs: Map<String, List<String>> =
        pairs.mapKeys { fold(it.key) }

    /** English equivalents for [token], or an empty list when the token is unknown. */
    fun expand(token: String): List<String> {
        // The caller's token goes through the same fold that was applied to the table keys, so
        // both sides are normalised identically. For example, "Źródło" lowercases to "źródło",
        // then ó→o, ł→l and ź→z give "zrodlo", which finds ["source"]. Matching is exact on the
        // whole folded string with no trimming or stemming. An inflected form that is not listed,
        // such as "zrodlem", finds nothing, and so does a token that still carries surrounding
        // punctuation or spaces.
        val key = fold(token)
        // A hit returns the list stored in the map, in its declared order; for instance "baza"
        // gives ["database", "source"]. A miss returns an empty list instead of null, so callers
        // can append the result or loop over it without a null check. Some values repeat the input
        // word, such as "sql" or "groovy", so a caller that merges the original token with this
        // result can end up with duplicates.
        return foldedPairs[key] ?: emptyList()
    }

    /**
     * Lowercase + strip Polish diacritics so a query matches the glossary's keys
     * regardless of whether the user typed the plain form (`zrodlo`) or the
     * diacritic form (`źródło`).
     */
    private fun fold(s: String): String {
        // Lowercasing comes first because the replacements below cover only the lowercase Polish
        // letters. Uppercase "Ł" or "Ż" therefore becomes "ł" or "ż" here before it is mapped to
        // "l" or "z". Locale.ROOT keeps the result independent of the JVM's default locale, so
        // rules such as the Turkish dotted and dotless i cannot change how a key is spelled.
        val lower = s.lowercase(Locale.ROOT)
        // Nine single-character replacements cover the lowercase Polish diacritic letters. Both ź
        // and ż collapse to z, so words that differ only in those letters fold to the same key.
        // Characters outside this set, including diacritics from other languages and hyphens, pass
        // through unchanged, so "in-memory" stays "in-memory". Each replace returns a new string,
        // and the order of the calls does not matter because no replacement produces a letter that
        // a later one changes. Worked example: "Żółć" lowercases to "żółć" and then folds to
        // "zolc".
        return lower
            .replace('ą', 'a')
            .replace('ć', 'c')
            .replace('ę', 'e')
            .replace('ł', 'l')
            .replace('ń', 'n')
            .replace('ó', 'o')
            .replace('ś', 's')
            .replace('ź', 'z')
            .replace('ż', 'z')
    }
}
