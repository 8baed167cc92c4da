package com.dormevio.android.corrlinks.shortMessaging

/**
 * Fixed messages built directly from MessageUIState, with no Formatter involved. They cover all
 * three variants, one-line and multi-sentence bodies, and Pending entries with errors. Ids run
 * from 1001 to 1007 without repeats. Date and time strings are already formatted and do not always
 * agree with each other.
 */
val sampleMessages = listOf(
    MessageUIState.Incoming(1001,
    false,
        "Message-1",
    "Today • 1:31 PM",
        " 1:31 PM"),
    MessageUIState.Incoming(1002,
        false,
        "Message-2",
        "Today • 8:22 AM",
        " 8:31 PM"),
    MessageUIState.Outgoing(
        1003,
        false,
        "An essay is, generally, a piece of writing that gives the author's own argument, but the definition is vague, overlapping with those of a letter, a paper, an article, a pamphlet, and a short story. Essays have been sub-classified as formal and informal: formal essays are characterized by \"serious purpose, dignity, logical organization, length,\" whereas the informal essay is characterized by \"the personal element (self-revelation, individual tastes and experiences, confidential manner), humor, graceful style, rambling structure, unconventionality or novelty of theme,",
        "Today • 6:53 AM",
        " 1:31 PM"),
    MessageUIState.Pending(1004,
        false,
        "Message-4",
        "Yesterday • 6:53 AM",
        " 6:53 AM",
        "Error 1"),
    MessageUIState.Incoming(1005,
        false,
        "Essays are commonly used as literary criticism, political manifestos, learned arguments, observations of daily life, recollections, and reflections of the author. Almost all modern essays are written in prose, but works in verse have been dubbed essays (e.g., Alexander Pope's An Essay on Criticism and An Essay on Man). While brevity usually defines an essay, voluminous works like John Locke's An Essay Concerning Human Understanding and Thomas Malthus's An Essay on the Principle of Population are counterexamples.",
        "Yesterday • 11:51 AM",
        " 6:53 AM"),
    MessageUIState.Pending(1006,
        false,
        "Message-6",
        "May 1, 2023 • 6:11 PM",
        " 6:53 AM",
    "Error 2"),
    MessageUIState.Outgoing(1007,
        false,
        "Message-7",
    "Dec 31, 2022 • 2:31 PM",
        " 6:53 AM"),
)
