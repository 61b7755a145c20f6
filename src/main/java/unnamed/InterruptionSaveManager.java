/*
 * Reads and writes the interrupt save. loadInterruptGame is a one-shot static load through the
 * engine's SaveManager. When interrupt block 0 is enabled, it moves the block's header and options
 * into the running game, reloads common resources and rebuilds the name fonts. It returns 1 when
 * the game was restored, 2 when mode is 260, and 0 otherwise. updateSave is a state machine on
 * phase: beginSave fills slot data and sets phase 1, then updateSave reads the file, copies
 * enabled slot data into it with new checksums, writes it back and resets phase to 0.
 */
package unnamed;

import java.lang.reflect.Array;

public class InterruptionSaveManager implements ThresholdTable
{
	// Member variables
	private int phase;
	private SaveFile saveData;

	public InterruptionSaveManager()
	{
		phase = 0;
		saveData = new SaveFile();
	}

	/**
	 * Each call wraps the field saveData in a new holder. beginSave fills slot data through it and
	 * updateSave reads it back.
	 */
	private SaveState getSlotData(int index)
	{
		SaveDataHolder saveDataHolder = new SaveDataHolder(saveData);
		return saveDataHolder.getInterruptBlock(index);
	}

	public static int loadInterruptGame()
	{
		Engine sceneManager= Engine.getInstance();
		SaveManager saveManager = sceneManager.getSaveManager();
		SaveFile saveData = new SaveFile();
		SaveDataHolder saveDataHolder;
		byte[] buffer;

		// 中断保存ファイルを読み込む
		saveManager.start(2, null, 0);
		saveManager.prepareState();
		saveManager.process();
		buffer = saveManager.getData();
		saveData.load(new StridedByteBuffer(buffer, 0));

		saveDataHolder = new SaveDataHolder(saveData);

		// The read is expected to be finished after process(); a busy manager at this point is
		// reported through Assert.failCode.
		if (!saveManager.isIdle())
		{
			Assert.failCode(0);
		}

		// エラーチェック
		if (saveManager.getResult() != 0)
		{
			System.err.println("call[InterruptLoad]:error\n");
		}
		else if (!saveDataHolder.verifyData())
		{
			// 中断データが入っているか
			SaveState stateBlock = saveDataHolder.getInterruptBlock(0);
			// Only interrupt block 0 is examined, and only after a zero read result and verifyData
			// returning false.
			if (stateBlock.enabled)
			{
				// レベル設定
				LevelState.setLevel(LevelState.getLevel());

				GameState4 job = GameState4.getGame();

				// The game state takes the block's header and options objects themselves, before
				// the mode check, so they are already set when 2 is returned.
				job.saveData = stateBlock.header;
				job.inventory = stateBlock.options;

				// 設定を復元
				job.applySettings(stateBlock.header.header.flagE);

				// このモードでは再開しない
				if (stateBlock.options.header.mode == 260)
				{
					return 2;
				}

				sceneManager.unloadCommonPck();
				MusicPlayer.getInstance().resetAll();

				sceneManager.reloadCommonPck();
				MusicPlayer.getInstance().loadFonts();

				// ここからフォントの作り直し
				int[] classCount = {4,7};
				// A 4 by 7 table: each party member's name goes to the row of its place (size).
				int[][] countOfClass = (int[][]) Array.newInstance(int.class, classCount);
				for (int j = 0; j < 4; j++)
				{
					// Each member's size selects a row of the 4-row table, so it must be 0..3 or
					// the array access throws.
					Assert.copyInto(countOfClass[GameState4.getGame().saveData.states[j].size], GameState4.getGame().saveData.states[j].counts);
				}

				// 名前ファイルのロード

				TextRenderer[] name_se = new TextRenderer[2];

				for (int index = 0; index < name_se.length; index++)
				{
					name_se[index] = new TextRenderer();
				}

				String[] namesel = {"name_select.msg"};
				// Both renderers load the same message file and differ only in pack, image and fif
				// (small and large). A failed load is reported through Assert.check.
				if (name_se[0].loadResources
						(
								3,
								"fm_name_sel.pck",
								"fm_name_sel.png",
								"fm_name_sel.fif",
								namesel, 1
						) == false)
				{
					Assert.check(false, "call[InterruptLoad]:LoadFileSmall");
				}
				String[] namesel2 = {"name_select.msg"};
				if (name_se[1].loadResources
						(
								3,
								"fm_name_large.pck",
								"fm_name_large.png",
								"fm_name_large.fif",
								namesel2, 1
						) == false)
				{
					Assert.check(false, "call[InterruptLoad]:LoadFileLarge");
				}
				// 読み込んだ名前データからフォントを作成
				MusicPlayer.getInstance().createFontAt(name_se[0], countOfClass, 4, 7, 0);
				MusicPlayer.getInstance().createFontAt(name_se[1], countOfClass, 4, 7, 1);

				name_se[0].close();
				name_se[1].close();

				return 1;		// データが読み込めたことを示す
			}
		}

		return 0;
	}

	public void updateSave()
	{
		Engine sceneManager = Engine.getInstance();
		SaveManager saveManager = sceneManager.getSaveManager();
		SaveState stateBlock;
		SaveState slotBlock;
		SaveFile saveData = new SaveFile();
		SaveDataHolder saveDataHolder= null;
		SaveSystemBlock headerBlock;
		ProgressData extendedBlock;
		Checksum stream = new Checksum();

		// Cases fall through, so from phase 1 a single call can read, patch and start the write.
		// It returns early only while the manager is busy. A read error breaks out to reset, and
		// phase 0 returns without doing anything.
		switch(phase)
		{
			// 読み込み
		case 1:
			saveManager.start(2, null, 0);
			saveManager.prepareState();
			saveManager.process();
			saveData.load(new StridedByteBuffer(saveManager.getData(), 0));
			saveDataHolder = new SaveDataHolder(saveData);
			phase = 2;

			// 読み込み完了待ち
		case 2:
			if(!saveManager.isIdle())
				return;

			// エラー
			if(saveManager.getResult() != 0)
			{
				break;
			}

			phase = 3;

		case 3:
			extendedBlock = saveDataHolder.getChecksums();
			headerBlock = saveDataHolder.getSysBlock();

			// The loop runs once, for slot 0.
			for(int id= 0; id < 1; id++)
			{
				// セーブデータの中断領域取り出し
				stateBlock = saveDataHolder.getInterruptBlock(id);

				slotBlock = getSlotData(id);
				if (slotBlock.enabled)
				{
					// ゲーム上のデータから中断データ作成
					stateBlock.copyFrom(slotBlock);

					// Each checksum is taken after its block is final: the slot bytes for
					// extras[id], then the system block after setLevel, so the stored level is
					// covered.
					stream.reset();
					byte[] la = slotBlock.toBytes();
					stream.update(la, la.length);
					extendedBlock.extras[id] = stream.getValue();

					headerBlock.setLevel((byte)GameState4.getGame().lastIndex);
					stream.reset();
					byte[] lu = headerBlock.toBytes();
					stream.update(lu, lu.length);
					extendedBlock.secondary = stream.getValue();
				}
			}

			byte[] fileData = saveData.save();

			// ファイルの保存を開始する
			saveManager.start(1, fileData, fileData.length);
			saveManager.prepareState();
			saveManager.process();

			phase = 4;
			// 書き込み完了
		case 4:
			if(!saveManager.isIdle())
				return;

			// エラー
			if(saveManager.getResult() != 0)
			{
				// エラーメッセージ表示
				System.err.println("rInterruptionGameDataFile.Write()[Error:" + saveManager.getResult() + "]\n");
			}
			// 成功
			else
			{
				DiagnosticLog.log("rInterruptionGameDataFile.Write()[Success]\n");
			}
			break;
		default:
			return;
		}

		// 状態初期化
		reset();
	}

	public void beginSave(int slotID)
	{
		SaveState stateBlock = getSlotData(slotID);
		stateBlock.enabled = true;
		stateBlock.header.copyFrom(GameState4.getGame().saveData);
		stateBlock.options.copyFrom(GameState4.getGame().inventory);
		phase = 1;
	}

	/** フェイズをリセット */
	public void reset()
	{
		phase = 0;
	}
}
