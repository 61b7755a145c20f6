/*
 * Coordinates the exchange of player profiles, match settings and game records over either an
 * online messenger or the Bluetooth messenger, running as a Task whose layer picks the transport.
 * setTypeId clears all state, generates a local player id and five keys, and sets layer 1 for
 * GAME_SERVICE or layer 2 otherwise. onUpdate then runs one sync pass for that layer. Each pass
 * first receives at most one message of each type and stores new entries in the known lists, then
 * flushes the send lists filled by addPlayerCopy, addGameCopy and addEncryptedHost. onAttach
 * creates the lists and onDestroy sets them to null, so the other methods rely on onAttach having
 * run and onDestroy not yet.
 */
package unnamed;

import unnamed.CardBattleScene.Side;

public class MatchingManager extends Task
{
    public static enum Mode { NONE, GAME_SERVICE, BLUETOOTH };
    private Mode mode;

    /**
     * Indexed by Side ordinal, with two slots; -1 marks an unset id.
     */
    private int playerIds[];
    /**
     * Five keys per side, -1 when unset; setTypeId fills only row 0 with random keys.
     */
    private int playerKeys[][];

    /**
     * Known entries, filled by syncHost, syncGame and syncPlayer from received messages.
     */
    private NodeList2 hostList;
    private NodeList2 gameList;
    private NodeList2 playerList;

    /**
     * Outgoing entries, queued by the add methods and cleared after each send pass.
     */
    private NodeList2 hostSendList;
    private NodeList2 gameSendList;
    private NodeList2 playerSendList;

    private NodeList2 playerReceiveList;
    private NodeList2 hostReceiveList;
    private NodeList2 gameReceiveList;

    /**
     * The last object received of each type, replaced on every successful receive.
     */
    private MatchSettings localHost;
    private GameInfo localGame;
    private PlayerProfile localPlayer;

    public MatchingManager() {
        playerIds = new int[2];
        // Sizes are fixed at two sides and five keys; onAttach fills them with -1.
        playerKeys = new int[2][5];
        setTag("MatchingManager");
    }
    public void clearHostReceiveList() { hostReceiveList.releaseAll();  hostReceiveList.clear(); }
    public void clearPlayerReceiveList() { playerReceiveList.releaseAll();  playerReceiveList.clear(); }
    /**
     * True while any of the three send lists still holds entries.
     */
    public boolean hasPendingSends() {
        return gameSendList.size() + playerSendList.size() + hostSendList.size() > 0;
    }
    public int getPlayerId(CardBattleScene.Side side)
    {
        return playerIds[side.ordinal()];
    }

    /**
     * Linear search on matchingId that returns the first match, or null.
     */
    public PlayerProfile findPlayerById(int matchingId)
    {
        int size = playerList.size();
        for (int idx = 0; idx < size; idx++)
        {
            PlayerProfile profile = (PlayerProfile)playerList.get(idx);
            if (profile.matchingId == matchingId) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public void onAttach()
    {
        logInfo("OnAwake()");
        hostList = new NodeList2();
        gameList = new NodeList2();
        playerList = new NodeList2();

        hostSendList = new NodeList2();
        gameSendList = new NodeList2();
        playerSendList = new NodeList2();

        playerReceiveList = new NodeList2();
        hostReceiveList = new NodeList2();
        gameReceiveList = new NodeList2();

        localPlayer = new PlayerProfile();
        localHost = new MatchSettings();
        localGame = new GameInfo();

        mode = Mode.NONE;

        // Resets both sides' ids and keys to -1 and gives each side a fresh five-element key
        // array.
        for (int idx = 0; idx < 2; idx++)
        {
            playerIds[idx] = -1;
            playerKeys[idx] = new int[5];
            for (int num = 0; num < 5; num++)
            {
                playerKeys[idx][num] = -1;
            }
        }
    }

    public void syncPlayer(Messenger source)
    {
        KeyValueData receivedData = source.receive(Messenger.DataType.PLAYER);

        if (receivedData != null) {
            // localPlayer is replaced even when the profile is already in the list.
            localPlayer = (PlayerProfile)receivedData;

            if (!containsPlayer(localPlayer)) {
                // Stores a new profile built from the getter values rather than the received
                // object, then encrypts its fields before adding it.
                PlayerProfile newPlayer = new PlayerProfile();

                newPlayer.matchingId = localPlayer.getMatchingId();
                newPlayer.peerId = localPlayer.getPeerId();
                newPlayer.playerName = localPlayer.getPlayerName();
                newPlayer.lockNumber = localPlayer.getLockNumber();
                newPlayer.winCount = localPlayer.getWinCount();
                newPlayer.loseCount = localPlayer.getLoseCount();
                newPlayer.drawCount = localPlayer.getDrawCount();
                newPlayer.continuousWinCount = localPlayer.getContinuousWinCount();
                newPlayer.battleId = localPlayer.getBattleId();
                newPlayer.gameRule = localPlayer.getGameRule();
                newPlayer.hideGameRule = localPlayer.getHideGameRule();
                newPlayer.tradeRule = localPlayer.getTradeRule();
                newPlayer.assetVersion = localPlayer.getAssetVersion();
                newPlayer.language = localPlayer.getLanguage();
                newPlayer.logDump();

                // If item is noneXist, add it for new item.
                newPlayer.encryptFields();
                playerList.add(newPlayer); // add for list...
            }
        }
    }
    /**
     * Clears every entry whose matchingId equals r's, then compacts once after the loop, so the
     * indexes stay valid while the loop walks the list.
     */
    public void removeHost(MatchSettings r)
    {
        int idx, size;
        boolean commitRemove = false;

        size = hostList.size();
        for (idx = 0; idx < size; idx++)
        {
            MatchSettings loopTo = (MatchSettings) hostList.get(idx);
            if (loopTo.matchingId == r.matchingId) {
                hostList.clearAt(idx);
                commitRemove = true;
            }
        }
        if (commitRemove) {
            hostList.compact();
        }
    }
    /**
     * Matches on peerId with equals, so each stored profile needs a non-null peerId. Like
     * removeHost, it compacts only once, after the loop.
     */
    public void removePlayer(PlayerProfile r) {

        int idx, size;
        boolean commitRemove = false;
        PlayerProfile loopTo;

        size = playerList.size();
        for (idx = 0; idx < size; idx++) {
            loopTo = (PlayerProfile) playerList.get(idx);
            if (loopTo.peerId.equals(r.peerId)) {
                playerList.clearAt(idx);
                commitRemove = true;
            }
        }
        if (commitRemove)
            playerList.compact();
    }
    /**
     * side ordinal must be 0 or 1, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public void setPlayerId(Side side, int id) { playerIds[side.ordinal()] = id; }
    /**
     * idx must be 0..4, the key slots per side.
     */
    public void setKey(Side side, int idx, int key) { playerKeys[side.ordinal()][idx] = key; }
    public boolean containsGame(GameInfo r)
    {
        return gameList.contains(r);
    }
    public int getKey(Side side, int idx) { return playerKeys[side.ordinal()][idx]; }
    /**
     * Compares the public gameId field, which syncGame fills with the decrypted value.
     */
    public GameInfo findGameById(int gameId)
    {
        int size = gameList.size();
        for (int idx = 0; idx < size; idx++)
        {
            GameInfo loopTo = (GameInfo)gameList.get(idx);
            if (loopTo.gameId == gameId) {
                return loopTo;
            }
        }
        return null;
    }

    @Override
    public void onUpdate()
    {
        // Layer 1 syncs over the online messenger and layer 2 over Bluetooth; layer 0 and any
        // other layer do nothing.
        switch (getLayer())
        {
            case 1:
                syncOnline();
                break;
            case 2:
                syncBluetooth();
                break;
        }
    }

    public void syncGame(Messenger source)
    {
        KeyValueData receivedData = source.receive(Messenger.DataType.GAME);

        if (receivedData != null) {
            localGame = (GameInfo)receivedData;

            if (!containsGame(localGame))
            {
                // The stored copy gets the decrypted values in its public fields; refresh then
                // re-encrypts them into the copy's encrypted strings.
                GameInfo newGame = new GameInfo();
                newGame.gameId = localGame.getGameId();
                newGame.maxPlayers = localGame.getMaxPlayers();
                newGame.currentPlayers = localGame.getCurrentPlayers();
                newGame.status = localGame.getStatus();
                newGame.refresh();

                gameList.add(newGame);
            }
        }
    }
    /**
     * Queues a copy whose encrypted strings come from b's public fields; b's own encrypted strings
     * are not read.
     */
    public void addGameCopy(GameInfo b)
    {
        GameInfo copy = new GameInfo();
        copy.setGameId(b.gameId);
        copy.setMaxPlayers(b.maxPlayers);
        copy.setCurrentPlayers(b.currentPlayers);
        copy.setStatus(b.status);
        gameSendList.add(copy);
    }
    public boolean containsHost(MatchSettings h)
    {
        return hostList.contains(h);
    }
    public boolean containsPlayer(PlayerProfile r)
    {
        return playerList.contains(r);
    }
    public MatchSettings findHostById(int matchingId)
    {
        MatchSettings loopTo;
        int size = hostList.size();
        for (int idx = 0; idx < size; idx++)
        {
            loopTo = (MatchSettings)hostList.get(idx);
            if (loopTo.matchingId == matchingId)
            {
                return loopTo;
            }
        }
        return null;
    }

    @Override
    public void onDestroy()
    {
        clearPlayerList();
        clearGameList();
        clearHostList();

        hostList = null;
        gameList = null;
        playerList = null;

        clearPlayerSendList();
        clearGameSendList();
        clearHostSendList();

        hostSendList = null;
        gameSendList = null;
        playerSendList = null;

        clearGameReceiveList();
        clearHostReceiveList();
        clearPlayerReceiveList();

        playerReceiveList = null;
        hostReceiveList = null;
        gameReceiveList = null;

        localPlayer = null;
        localHost = null;
        localGame = null;
    }

    public void syncHost(Messenger source)
    {
        KeyValueData receivedData = source.receive(Messenger.DataType.HOST);

        if (receivedData != null) {
            localHost = (MatchSettings)receivedData;

            // The new entry copies the matching id, the five deck, shuffle-deck and plus-param
            // slots, and the rule, xor-key and host values, then encrypts its fields.
            if (!containsHost(localHost))
            {
                MatchSettings newHost = new MatchSettings();
                newHost.matchingId = localHost.getMatchingId();
                for (int idx = 0; idx < 5; idx++)
                {
                    newHost.decks[idx] = localHost.getDeck(idx);
                    newHost.shuffleDecks[idx] = localHost.getShuffleDeck(idx);
                    newHost.plusParams[idx] = localHost.getPlusParam(idx);
                }
                newHost.ruleValue = localHost.getRuleValue();
                newHost.xorKey = localHost.getXorKey();
                newHost.hostValue = localHost.getHostValue();
                newHost.encryptFields();

                hostList.add(newHost);
            }
        }
    }
    public void addEncryptedHost(MatchSettings h)
    {
        MatchSettings dhc = new MatchSettings();

        dhc.setEncryptedHostValue(h.hostValue);
        dhc.setEncryptedMatchingId(h.matchingId);
        dhc.setEncryptedRuleValue(h.ruleValue);

        // The xor-key slot carries the local player's id generated by setTypeId.
        dhc.setEncryptedXorKey(playerIds[Side.PLAYER.ordinal()]);

        // Deck values and keys are masked with the player's id before sending.
        for (int idx = 0; idx < 5; idx++)
        {
            int e1 = playerIds[Side.PLAYER.ordinal()];
            int e2 = playerKeys[Side.PLAYER.ordinal()][idx];
            int e3 = h.decks[idx];

            // Example with id e1 = 5, key e2 = 3 and deck e3 = 10: newParam = 3 ^ 5 = 6 and
            // newEncrypted = (10 + 3) ^ 5 = 13 ^ 5 = 8. With the id known, key = 6 ^ 5 = 3 and
            // deck = (8 ^ 5) - 3 = 10 can be recovered. Int wraparound in e3 + e2 does not stop
            // the subtraction from undoing it.
            int newParam = e2 ^ e1;
            int newEncrypted = (e3 + e2) ^ (e1);

            dhc.setEncryptedDeck(idx, newEncrypted);
            dhc.setEncryptedShuffleDeck(idx, h.shuffleDecks[idx]);
            dhc.setEncryptedPlusParam(idx, newParam);
        }
        dhc.logDump();
        hostSendList.add(dhc);
    }
    /**
     * Each value goes through the copy's setEncrypted setter, then decryptFields runs on the copy
     * before it joins the send list.
     */
    public void addPlayerCopy(PlayerProfile r)
    {
        PlayerProfile newProfile = new PlayerProfile();
        newProfile.setEncryptedMatchingId(r.matchingId);
        newProfile.setEncryptedPeerId(r.peerId);
        newProfile.setEncryptedPlayerName(r.playerName);
        newProfile.setEncryptedLockNumber(r.lockNumber);
        newProfile.setEncryptedWinCount(r.winCount);
        newProfile.setEncryptedLoseCount(r.loseCount);
        newProfile.setEncryptedDrawCount(r.drawCount);
        newProfile.setEncryptedContinuousWinCount(r.continuousWinCount);
        newProfile.setEncryptedBattleId(r.battleId);
        newProfile.setEncryptedGameRule(r.gameRule);
        newProfile.setEncryptedHideGameRule(r.hideGameRule);
        newProfile.setEncryptedTradeRule(r.tradeRule);
        newProfile.setEncryptedAssetVersion(r.assetVersion);
        newProfile.setEncryptedLanguage(r.language);
        newProfile.decryptFields();

        playerSendList.add(newProfile);
    }

    /**
     * Sends every queued profile in list order, then clears the list only if it held entries;
     * sendGames and sendHosts do the same for their lists.
     */
    public void sendPlayers(Messenger source)
    {
        int idx;
        int size = playerSendList.size();
        for (idx = 0; idx < size; idx++) {
            source.send(Messenger.DataType.PLAYER, (KeyValueData) playerSendList.get(idx));
        }
        if (size > 0)
            clearPlayerSendList();
    }
    public void sendGames(Messenger source) {
        int idx, size;
        size = gameSendList.size();
        for (idx = 0; idx < size; idx++) {
            source.send(Messenger.DataType.GAME, (KeyValueData) gameSendList.get(idx));
        }
        if (size > 0)
            clearGameSendList();
    }

    public void sendHosts(Messenger source)
    {
        int idx, size;

        size = hostSendList.size();

        for (idx = 0; idx < size; idx++) {
            source.send(Messenger.DataType.HOST, (KeyValueData) hostSendList.get(idx));
        }
        if (size > 0)
            clearHostSendList();
    }
    /**
     * Receives before sending on each pass, and does nothing while the online messenger is null.
     */
    public void syncOnline()
    {
        if (TripleTriadScene.onlineMessenger != null) {
            syncPlayer(TripleTriadScene.onlineMessenger);
            syncGame(TripleTriadScene.onlineMessenger);
            syncHost(TripleTriadScene.onlineMessenger);
            sendPlayers(TripleTriadScene.onlineMessenger);
            sendGames(TripleTriadScene.onlineMessenger);
            sendHosts(TripleTriadScene.onlineMessenger);
        }
    }

    public void syncBluetooth()
    {
        if (TripleTriadScene.bluetoothMessenger != null) {
            syncPlayer(TripleTriadScene.bluetoothMessenger);
            syncGame(TripleTriadScene.bluetoothMessenger);
            syncHost(TripleTriadScene.bluetoothMessenger);
            sendPlayers(TripleTriadScene.bluetoothMessenger);
            sendGames(TripleTriadScene.bluetoothMessenger);
            sendHosts(TripleTriadScene.bluetoothMessenger);
        }
    }
    /**
     * Empties every list, returns mode to NONE and sets layer 0, which stops onUpdate from
     * syncing.
     */
    public void reset()
    {
        mode = Mode.NONE;
        clearPlayerList();
        clearGameList();
        clearHostList();
        clearPlayerSendList();
        clearGameSendList();
        clearHostSendList();
        clearGameReceiveList();
        clearHostReceiveList();
        clearPlayerReceiveList();
        setLayerNow(0);
    }
    public void clearPlayerList() { playerList.releaseAll();  playerList.clear(); }
    public void clearGameList() { gameList.releaseAll();  gameList.clear(); }
    public void clearHostList() { hostList.releaseAll();  hostList.clear(); }
    public void clearPlayerSendList() { playerSendList.releaseAll();  playerSendList.clear(); }
    public void clearGameSendList() { gameSendList.releaseAll();  gameSendList.clear(); }
    public void clearHostSendList() { hostSendList.releaseAll();  hostSendList.clear(); }
    public void clearGameReceiveList() { gameReceiveList.releaseAll();  gameReceiveList.clear(); }


    public void setTypeId(Mode type) {

        // An active layer is reset first; the block below runs only when getLayer then reports 0.
        if (getLayer() != 0)
        {
            reset();
        }

        if (getLayer() == 0) {
            clearPlayerList();
            clearGameList();
            clearHostList();
            clearPlayerSendList();
            clearGameSendList();
            clearHostSendList();
            clearGameReceiveList();
            clearHostReceiveList();
            clearPlayerReceiveList();
            for (int idx = 0; idx < 2; idx++) {
                playerIds[idx] = -1;
                for (int num = 0; num < 5; num++) {
                    playerKeys[idx][num] = -1;
                }
            }
            mode = type;
            // For a non-negative randomId the result lies in 1000000..9999998; for example,
            // 12345678 % 8999999 = 3345679, plus 1000000 gives 4345679.
            int resultCode = randomId() % 8999999 + 1000000;

            playerIds[0] = resultCode;
            for (int idx = 0; idx < 5; idx++) {

                // Only side 0 gets keys, each in 0..9999998 for a non-negative randomId; side 1
                // keeps -1.
                resultCode = randomId() % 9999999;
                playerKeys[0][idx] = resultCode;
            }
            // Any mode other than GAME_SERVICE, NONE included, selects layer 2, the Bluetooth
            // sync.
            if (mode == Mode.GAME_SERVICE) {
                setLayerNow(1);
            } else {
                setLayerNow(2);
            }
        }
    }
}
