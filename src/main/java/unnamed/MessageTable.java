/*
 * Builds a message string from per-level text files: the current level picks one of three rows of
 * 29 file names, clamped to the last row, and the index picks the file inside that row. Indexes 8
 * to 21 get one of three shared header texts placed before the message. The result is also kept in
 * lastMessage.
 */
package unnamed;

public class MessageTable {
    static String lastMessage;
    /**
     * Each row holds 29 names in the same order, so one index means the same message in every row;
     * entries 26 to 28 also serve as headers.
     */
    private static final String[][] fileNames = { { "SLMNoMSYN_JK.dat", "SLMNoSc_JK.dat", "SLMNoScGO_JK.dat", "SMOverlay_JK.dat", "SMSuccess_JK.dat", "SLMNoMS_JK.dat", "SMDeleteYN_JK.dat", "SMDeleteOK_JK.dat", "SLMBroken_JK.dat", "SLMAccess_JK.dat", "SLMPrt_JK.dat", "SLMEject_JK.dat", "SLMNoSimple_JK.dat", "SLMBroken_JK.dat", "SLMAccess_JK.dat", "SLMEject_JK.dat", "SLMNoSimple_JK.dat", "SLMNoData_JK.dat", "SLMAccess_JK.dat", "SLMPrt_JK.dat", "SLMEject_JK.dat", "SLMNoSimple_JK.dat", "SLM_RC_JK.dat", "SLM_RT_JK.dat", "SLM_SRT_JK.dat", "SLM_RCS_JK.dat", "SLMSFailed_JK.dat", "SLMLFailed_JK.dat", "SLMDFailed_JK.dat" }, { "SLMNoMSYN_JH.dat", "SLMNoSc_JH.dat", "SLMNoScGO_JH.dat", "SMOverlay_JH.dat", "SMSuccess_JH.dat", "SLMNoMS_JH.dat", "SMDeleteYN_JH.dat", "SMDeleteOK_JH.dat", "SLMBroken_JH.dat", "SLMAccess_JH.dat", "SLMPrt_JH.dat", "SLMEject_JH.dat", "SLMNoSimple_JH.dat", "SLMBroken_JH.dat", "SLMAccess_JH.dat", "SLMEject_JH.dat", "SLMNoSimple_JH.dat", "SLMNoData_JH.dat", "SLMAccess_JH.dat", "SLMPrt_JH.dat", "SLMEject_JH.dat", "SLMNoSimple_JH.dat", "SLM_RC_JH.dat", "SLM_RT_JH.dat", "SLM_SRT_JH.dat", "SLM_RCS_JH.dat", "SLMSFailed_JH.dat", "SLMLFailed_JH.dat", "SLMDFailed_JH.dat" }, { "SLMNoMSYN_US.dat", "SLMNoSc_US.dat", "SLMNoScGO_US.dat", "SMOverlay_US.dat", "SMSuccess_US.dat", "SLMNoMS_US.dat", "SMDeleteYN_US.dat", "SMDeleteOK_US.dat", "SLMBroken_US.dat", "SLMAccess_US.dat", "SLMPrt_US.dat", "SLMEject_US.dat", "SLMNoSimple_US.dat", "SLMBroken_US.dat", "SLMAccess_US.dat", "SLMEject_US.dat", "SLMNoSimple_US.dat", "SLMNoData_US.dat", "SLMAccess_US.dat", "SLMPrt_US.dat", "SLMEject_US.dat", "SLMNoSimple_US.dat", "SLM_RC_US.dat", "SLM_RT_US.dat", "SLM_SRT_US.dat", "SLM_RCS_US.dat", "SLMSFailed_US.dat", "SLMLFailed_US.dat", "SLMDFailed_US.dat" } };

    public static String getMessage(short index) {
        int level = LevelState.getLevel();
        String[][] names = MessageTable.fileNames;
        // Levels past the last row fall back to the final row, so level 5 reads row 2.
        if (level >= names.length) {
            level = names.length - 1;
        }
        // Reset before the range check, so an out-of-range call leaves lastMessage empty.
        MessageTable.lastMessage = "";
        if (index < 29) {
            StridedByteBuffer nameBuffer = Engine.getInstance().loadCommonBitmap(MessageTable.fileNames[level][index], null, null);
            // File bytes are decoded with the platform default charset.
            String message = new String(nameBuffer.getData());
            String suffix;
            StringBuilder builder;
            // Index 9, for example, loads entry 26 first, giving header, newline, message text,
            // newline.
            if (index >= 8 && index <= 12) {
                StridedByteBuffer textBuffer = Engine.getInstance().loadCommonBitmap(MessageTable.fileNames[level][26], null, null);
                suffix = new String(textBuffer.getData());
                builder = new StringBuilder();
                builder.append(suffix);
                builder.append("\n");
            }
            else if (index >= 13 && index <= 17) {
                StridedByteBuffer textBuffer = Engine.getInstance().loadCommonBitmap(MessageTable.fileNames[level][27], null, null);
                suffix = new String(textBuffer.getData());
                builder = new StringBuilder();
                builder.append(suffix);
                builder.append("\n");
            }
            else if (index >= 18 && index <= 21) {
                StridedByteBuffer textBuffer = Engine.getInstance().loadCommonBitmap(MessageTable.fileNames[level][28], null, null);
                suffix = new String(textBuffer.getData());
                builder = new StringBuilder();
                builder.append(suffix);
                builder.append("\n");
            }
            else {
                // Indexes 0 to 7 and 22 to 28 have no header, only the message and a trailing
                // newline.
                builder = new StringBuilder();
            }
            MessageTable.lastMessage = builder.append(message).append("\n").toString();
            return MessageTable.lastMessage;
        }
        // Indexes of 29 or more return null without loading anything.
        return null;
    }
}
