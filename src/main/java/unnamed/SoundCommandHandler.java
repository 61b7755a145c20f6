/*
 * Keeps one pending sound command in state (0 none, 1 to 5 commands) and clears it when a matching
 * erase request arrives, logging each clear. An erase of 1 clears any state without checking the
 * id; 2 clears any non-zero state; 3 and 4 clear only states 3 and 4; 5 clears only state 5.
 */
package unnamed;

/**
 * Holds a pending sound command and clears it when a matching erase request arrives.
 */
public class SoundCommandHandler
		extends DebugLog {
	// indexed by command: 0 none, 1 play, 2 fadeout, 3 pause, 4 continue, 5 volume
	private static final String[] commandNames = {
			"NONE",
			"PLAY",
			"FADEOUT",
			"PAUSE",
			"CONTINEU",
			"VOLUME"
	};
	public float fadeDuration;
	public int playId;
	public float volume;
	/**
	 * state must stay within 0 to 5, since it indexes commandNames in the log messages.
	 */
	public int state;

	/**
	 * Erases the request.
	 */
	public void eraseRequest(int eraseCommand,
	                         int requestPlayId) {
		switch (eraseCommand) {
			case 0: {
				break;
			}
			case 1: {
				log("erase request " + commandNames[state] + " for PLAY " + requestPlayId);
				state = 0;
				break;
			}
			case 2: {
				switch (state) {
					case 2:
					case 3:
					case 4:
					case 5:
					case 1: {
						// An id of -1 matches any playId: with playId 7, a request of 7 or -1
						// clears the state, while 8 leaves it unchanged.
						if ((requestPlayId != -1)
								&& (playId != requestPlayId)) {
							break;
						}
						log("erase request " + commandNames[state] + " for " + commandNames[eraseCommand] +
								" " + requestPlayId);
						state = 0;
						break;
					}
				}
				break;
			}
			case 3: {
				switch (state) {
					case 3:
					case 4: {
						if ((requestPlayId != -1)
								&& (playId != requestPlayId)) {
							break;
						}
						log("erase request " + commandNames[state] + " for " + commandNames[eraseCommand] +
								" " + requestPlayId);
						state = 0;
						break;
					}
				}
				break;
			}
			case 4: {
				switch (state) {
					case 3:
					case 4: {
						if ((requestPlayId != -1)
								&& (playId != requestPlayId)) {
							break;
						}
						log("erase request " + commandNames[state] + " for " + commandNames[eraseCommand] +
								" " + requestPlayId);
						state = 0;
						break;
					}
				}
				break;
			}
			case 5: {
				if (state == 5) {
					if ((requestPlayId != -1)
							&& (playId != requestPlayId)) {
						break;
					}
					log("erase request " + commandNames[state] + " for " + commandNames[eraseCommand] +
							" " + requestPlayId);
					state = 0;
				}
				break;
			}
		}
	}
}
