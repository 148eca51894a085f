/*
 * Chooses the computer's Gomoku moves by scoring every five-cell line on a 13- or 15-square board.
 * The constructor allocates tables of line membership per cell and stone counts per line.
 * initLines fills them, applyOpponentMove and placeStone update them one stone at a time,
 * computeScores turns them into offense and defense values for each empty cell, and chooseMove
 * picks the best cell. chooseMove applies the opponent's stone before it scores and then records
 * its own reply. removeStone only clears the cell, so the line counts keep that stone until
 * rebuildLines recounts them from cellState.
 */
package com.valririo.gobang.ai;

import android.util.Log;

public final class GomokuAi
{
	private int size = 15;
	/**
	 * Number of five-cell lines on a 15 board: 15 rows with 11 starts each (165), the same for
	 * columns (165), and 11 by 11 starts for each diagonal direction (121 + 121), 572 in all.
	 */
	private int lineCount = 572;
	/**
	 * Indexed [row][col][line]; true where the cell lies on that line. It is read together with
	 * lineCounts[1] for the opponent, and the entry at a computer stone's cell is cleared.
	 */
	private boolean[][][] firstLines = null;
	/**
	 * The same membership, read together with lineCounts[0] for the computer; the entry at an
	 * opponent stone's cell is cleared.
	 */
	private boolean[][][] secondLines = null;
	/**
	 * Row 0 counts computer stones and row 1 counts opponent stones on each line. A value of -1
	 * marks a line the other side has blocked, and -1 is never incremented.
	 */
	private int[][] lineCounts = null;
	private int[][] offenseScores = null;
	private int[][] defenseScores = null;
	private int[][] cellState = null;//empty=0, computer=1, opponent=2
	/**
	 * Running line number while initLines enumerates the lines; it ends at lineCount and is then
	 * reset to 0.
	 */
	private int lineIndex = 0;
	private int maxOffense;     //max offense score
	private int maxDefense;     //max defense score
	private int offenseRow;
	private int offenseCol;
	private int defenseRow;
	private int defenseCol;
	private int moveRow;
	private int moveCol;

	/**
	 * Instantiates a new gomoku ai.
	 * 
	 * @param boardSize
	 *            the size
	 */
	public GomokuAi(int boardSize)
	{
		// Any size other than 13 falls back to 15, so the arrays always match one of the two
		// layouts. A 13 board gives 13 x 9 x 2 + 9 x 9 x 2 = 396 lines.
		if (boardSize == 13)
		{
			this.size = boardSize;
			this.lineCount = 396;
		} else
		{
			this.size = 15;
			this.lineCount = 572;
		}
		this.firstLines = new boolean[this.size][this.size][this.lineCount];
		this.secondLines = new boolean[this.size][this.size][this.lineCount];
		this.lineCounts = new int[2][this.lineCount];
		this.offenseScores = new int[this.size][this.size];
		this.defenseScores = new int[this.size][this.size];
		this.cellState = new int[this.size][this.size];

		this.lineIndex = 0;
		resetBoard();
	}

	/**
	 * Called only from the constructor; it empties every cell, then rebuilds the lines, counts and
	 * scores and puts the pending move at 0,0.
	 */
	private void resetBoard()
	{
		for (int i = 0; i < this.size; i++)
		{
			for (int j = 0; j < this.size; j++)
			{
				this.cellState[i][j] = 0;
			}
		}
		initLines();
		this.moveRow = 0;
		this.moveCol = 0;
	}

	/**
	 * Wipes scores and membership, then numbers every five-cell window in the four directions in a
	 * fixed order, so line indexes agree between calls; all counts end at zero.
	 */
	private void initLines()
	{
		for (int i = 0; i < this.size; i++)
		{
			for (int j = 0; j < this.size; j++)
			{
				this.defenseScores[i][j] = 0;
				this.offenseScores[i][j] = 0;

				for (int k = 0; k < this.lineCount; k++)
				{
					this.firstLines[i][j][k] = false;
					this.secondLines[i][j][k] = false;
				}
			}
		}
		//lines of five along the first index
		this.lineIndex = 0;
		for (int i = 0; i < this.size; i++)
		{
			for (int j = 0; j < this.size - 5 + 1; j++)
			{
				for (int k = 0; k < 5; k++)
				{
					this.firstLines[j + k][i][lineIndex] = true;
					this.secondLines[j + k][i][lineIndex] = true;

				}
				this.lineIndex++;
			}
		}

		//lines of five along the second index
		for (int i = 0; i < this.size; i++)
		{
			for (int j = 0; j < this.size - 5 + 1; j++)
			{
				for (int k = 0; k < 5; k++)
				{
					this.firstLines[i][j + k][lineIndex] = true;
					this.secondLines[i][j + k][lineIndex] = true;
				}

				this.lineIndex++;
			}
		}

		//lines of five along the main diagonal
		for (int i = 0; i < this.size - 5 + 1; i++)
		{
			for (int j = 0; j < this.size - 5 + 1; j++)
			{
				for (int k = 0; k < 5; k++)
				{
					this.firstLines[j + k][i + k][lineIndex] = true;
					this.secondLines[j + k][i + k][lineIndex] = true;
				}
				this.lineIndex++;
			}
		}

		//lines of five along the anti-diagonal
		for (int i = 0; i < this.size - 5 + 1; i++)
		{
			// Starts at the last row and steps upward, so each window runs from (j, i) toward
			// smaller rows and larger columns.
			for (int j = this.size - 1; j >= 5 - 1; j--)
			{
				for (int k = 0; k < 5; k++)
				{
					this.firstLines[j - k][i + k][lineIndex] = true;
					this.secondLines[j - k][i + k][lineIndex] = true;
				}
				this.lineIndex++;
			}
		}

		//setting 0 for linecount statistic and set lineIndex = 0
		for (int i = 0; i <= 1; i++)
		{
			for (int j = 0; j < this.lineCount; j++)
			{
				this.lineCounts[i][j] = 0;
			}
		}
		this.lineIndex = 0;
	}

	/**
	 * Records a computer stone: each computer line through the cell gains one unless it is
	 * blocked, and each opponent line through the cell becomes -1. The cell is not checked for
	 * occupancy here.
	 */
	private void placeStone(GridPoint point)
	{
		int ir = point.row;
		int ic = point.col;
		this.cellState[ir][ic] = 1;

		for (int i = 0; i < this.lineCount; i++)
		{
			if (this.secondLines[ir][ic][i])
			{
				if (this.lineCounts[0][i] != -1)
				{
					this.lineCounts[0][i]++;
				}
			}

			if (this.firstLines[ir][ic][i])
			{
				this.firstLines[ir][ic][i] = false;
				this.lineCounts[1][i] = -1;
			}
		}
	}

	/**
	 * Rebuilds both score grids from zero, and occupied cells stay 0. Each line through an empty
	 * cell adds by its count: a cell on one opponent line holding 3 and another holding 1 gets
	 * defense 180 + 5 = 185. Counts of 0 and -1 add nothing.
	 */
	private void computeScores()
	{
		for (int i = 0; i < this.size; i++)
		{
			for (int j = 0; j < this.size; j++)
			{
				this.defenseScores[i][j] = 0;
				if (this.cellState[i][j] == 0)
				{
					for (int k = 0; k < this.lineCount; k++)
					{
						if (this.firstLines[i][j][k])
						{
							switch (this.lineCounts[1][k])
							{
							case 1:
								this.defenseScores[i][j] = this.defenseScores[i][j] + 5;
								break;
							case 2:
								this.defenseScores[i][j] = this.defenseScores[i][j] + 50;
								break;
							case 3:
								this.defenseScores[i][j] = this.defenseScores[i][j] + 180;
								break;
							case 4:
								this.defenseScores[i][j] = this.defenseScores[i][j] + 400;
								break;
							}
						}
					}
				}

				this.offenseScores[i][j] = 0;
				if (this.cellState[i][j] == 0)
				{
					for (int k = 0; k < this.lineCount; k++)
					{
						if (this.secondLines[i][j][k])
						{
							switch (this.lineCounts[0][k])
							{
							case 1:
								this.offenseScores[i][j] = this.offenseScores[i][j] + 5;
								break;
							case 2:
								this.offenseScores[i][j] = this.offenseScores[i][j] + 52;
								break;
							case 3:
								this.offenseScores[i][j] = this.offenseScores[i][j] + 130;
								break;
							// A cell lies on at most 5 windows per direction, 20 lines in all, so
							// defense can reach at most 20 x 400 = 8000. A computer four at 10000
							// therefore always outweighs any block.
							case 4:
								this.offenseScores[i][j] = this.offenseScores[i][j] + 10000;
								break;
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Mirrors placeStone for the opponent's side; an occupied cell is ignored, so a repeated move
	 * changes nothing.
	 */
	private void applyOpponentMove(GridPoint opponentMovePoint)
	{
		int ir = opponentMovePoint.row;
		int ic = opponentMovePoint.col;

		if (this.cellState[ir][ic] != 0)
		{
			return;
		}

		this.cellState[ir][ic] = 2;

		for (int k = 0; k < this.lineCount; k++)
		{
			if (this.firstLines[ir][ic][k])
			{

				if (this.lineCounts[1][k] != -1)
				{
					this.lineCounts[1][k]++;
				}
			}

			if (this.secondLines[ir][ic][k])
			{
				this.secondLines[ir][ic][k] = false;
				this.lineCounts[0][k] = -1;
			}
		}
	}

	/**
	 * Choose move.
	 * 
	 * @param opponentMovePoint the opponent move point
	 * @return the chosen cell, already recorded as a computer stone
	 */
	public GridPoint chooseMove(GridPoint opponentMovePoint)
	{
		if (opponentMovePoint != null)
		{
			Log.e("EasyAi", "hjk h comTurn x:" + opponentMovePoint.row + "y:" + opponentMovePoint.col);
			applyOpponentMove(opponentMovePoint);
		}

		computeScores();

		this.maxOffense = 0;
		this.maxDefense = 0;

		// With no opponent move the reply is the centre, 7,7 on a 15 board or 6,6 on a 13 board,
		// and no scores are compared.
		if (opponentMovePoint == null)
		{
			this.moveRow = this.size / 2;
			this.moveCol = this.size / 2;
		} else
		{
			for (int i = 0; i < this.size; i++)
			{
				for (int j = 0; j < this.size; j++)
				{
					if (this.cellState[i][j] != 0)
					{
						continue;
					}
					// Because the test is >=, the last qualifying cell in row-major order wins
					// ties, and when every score is 0 the last empty cell is chosen.
					if (this.offenseScores[i][j] >= this.maxOffense)
					{
						this.maxOffense = this.offenseScores[i][j];
						this.offenseRow = i;
						this.offenseCol = j;
					}

					if (this.defenseScores[i][j] >= this.maxDefense)
					{
						this.maxDefense = this.defenseScores[i][j];
						this.defenseRow = i;
						this.defenseCol = j;
					}
				}
			}

			// Attack wins when the maxima are equal; offense 130 against defense 180 picks the
			// defensive cell.
			if (this.maxOffense >= this.maxDefense)
			{
				this.moveRow = this.offenseRow;
				this.moveCol = this.offenseCol;
			} else
			{
				this.moveRow = this.defenseRow;
				this.moveCol = this.defenseCol;
			}
		}
		GridPoint movePoint = new GridPoint(this.moveRow, this.moveCol);
		// The reply is recorded on the engine's own board before it is returned.
		placeStone(movePoint);

		Log.e("EasyAi", "hjk c comTurn x:" + movePoint.row + "y:" + movePoint.col);
		return movePoint;
	}

	/**
	 * Rebuild lines.
	 */
	public void rebuildLines()
	{
		// Recounts every stone in cellState after a fresh initLines. Since -1 overwrites a count
		// and is never incremented, the result does not depend on the order cells are visited.
		initLines();
		for (int i = 0; i < this.size; i++)
		{
			for (int j = 0; j < this.size; j++)
			{
				if (this.cellState[i][j] == 0)
				{
					continue;
				}
				for (int k = 0; k < this.lineCount; k++)
				{
					if (this.cellState[i][j] == 1)
					{
						//a computer stone blocks the opponent's lines
						if (this.firstLines[i][j][k])
						{
							this.firstLines[i][j][k] = false;
							this.lineCounts[1][k] = -1;
						}
						//counter+1
						if (this.secondLines[i][j][k])
						{
							if (this.lineCounts[0][k] != -1)
							{
								this.lineCounts[0][k]++;
							}

						}
					}
					if (this.cellState[i][j] == 2)
					{
						//an opponent stone blocks the computer's lines
						if (this.secondLines[i][j][k])
						{
							this.secondLines[i][j][k] = false;
							this.lineCounts[0][k] = -1;
						}

						//counter+1
						if (this.firstLines[i][j][k])
						{
							if (this.lineCounts[1][k] != -1)
							{
								this.lineCounts[1][k]++;
							}

						}

					}
				}
			}
		}
		this.lineIndex = 0;
	}

	/**
	 * Removes the stone.
	 * 
	 * @param stone the stone
	 */
	public void removeStone(GridPoint stone)
	{
		// Clears only the cell; membership and counts still include the stone until rebuildLines
		// runs, which AiPlayer.reset triggers.
		cellState[stone.row][stone.col] = 0;
	}
}
