import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PuzzleBoard
{
    private GameMidlet midlet;
    private String tileLabels = "123456789abcdefghijklmnop";
    
    
    /**
     * A font for tile labels
     */
    Font font;

                
    // Fields
    private PuzzleTile blankTile;
    private PuzzleTile[] tiles;
    private PuzzleTile[][] grid;
    private Random random;
    
    // Board settings
    int cols;
    int rows;
    int tileWidth;
    int tileHeight;
    int boardTop;
    int status;

    /**
     * States
     */
    static final int INTRO = 0;
    static final int SHUFFLING = 1;
    static final int WON = 2;
    static final int QUITTING = 3;
    /** The board state */
    int state;
               

    // Number of moves made
    private int moveCount;

    boolean showHint = false;
    boolean paused = true;

    // Resources
    private Image winImage;

    /** The animation frame for the win screen */
    private int animFrame;
    
    // Image of bottom right hand corner
    Image cornerImage;
    
    // Background image
    public Image backgroundImage;

    static
    {
        byte[][] sizes = {{6, 6}, {4, 6}, {6, 6}, {4, 6}, {6, 6}, {4, 6}};
    }
    
    // Sets up the puzzle with the specified number of columns
    // and rows, and defines how large the tiles on the screen
    //will be when drawn.
    public PuzzleBoard(GameMidlet m, int columns, int rows, int tileWidth, int tileHeight) {
        this.cols = columns;
        this.rows = rows;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.midlet = m;
        this.font = Font.getFont(
                Font.FACE_SYSTEM, 
                Font.STYLE_BOLD, 
                Font.SIZE_SMALL);
        this.status = INTRO;
    
        // Calculate the top of the board
        boardTop = 12;
                       
        if(random == null)
        {
            random = new Random();
        }
        
        grid = new PuzzleTile[columns][];
        for(int i =0; i < columns; i++){
        	grid[i] = new PuzzleTile[rows];
        }
          
        tiles = new PuzzleTile[columns * rows];
        
        // Create tiles
        for(int i = 0; i < (columns * rows) -  1; i++) {
            int col = i % columns;
            int row = i / columns;
            // Takes one character per tile, so columns * rows - 1 must not exceed the 25 labels.
            final String label = tileLabels.substring(i, i+1);
            // The first half of the indices are highlighted; for 4 x 4 that is indices 0 to 7.
            PuzzleTile tile = new PuzzleTile(this, label, i, col, row, i < ((rows * columns) / 2), columns, rows);
            tiles[i] = tile;
            placeTile(tile, col, row);
        }

        // Create the blank tile
        blankTile = new PuzzleTile(this, null, (columns* rows)-1, columns - 1, rows - 1, false, columns, rows);
        placeTile(blankTile, columns - 1, rows - 1);
        tiles[rows * columns-1] = blankTile;
        setState(INTRO);
    }
               
    
    /**
     * Places a tile on the grid and also lets the tile know where it is.
     */
    private void placeTile(PuzzleTile tile, int col, int row)
    {
        grid[col][row] = tile;
        tile.col = col;
        tile.row = row;
    }
    
    /**
     * Holds the first tile aside, since placing the second overwrites its cell.
     */
    private void swapTiles(int col1, int row1, int col2, int row2)
    {
        PuzzleTile temp = grid[col1][row1];
        placeTile(grid[col2][row2], col1, row1);
        placeTile(temp, col2, row2);
    }
               
    /**
     * Returns false at the first tile away from its home cell, so any misplaced tile ends the
     * scan.
     */
    private boolean isSolved()
    {
        for(int row = 0; row < rows; row++)
        {
            for(int col = 0; col < cols; col++)
            {
                PuzzleTile tile = grid[col][row];
                
                if(!(tile.col == tile.homeCol && tile.row == tile.homeRow))
                {
                    return(false);
                }
            }
        }
        
        return(true);
    }
               
    /**
     * Swapping two tiles is guaranteed to toggle the solvability
     * of the puzzle.  In order to make sure this puzzle is 
     * solvable we only need to check if it's not currently
     * solvable, and then swap two tiles to make it solvable.
     */
    private int countInversions()
    {
        // Go through each tile in order and tally how many tiles
        // are out of order (lower in index) before it.  
        boolean[] checked = new boolean[(cols * rows) - 1];
        int inversions = 0;

        for(int row = 0; row < rows; row++)
        {
            for(int col = 0; col < cols; col++)
            {
                PuzzleTile tile = grid[col][row];
                
                if(tile == blankTile)
                {
                    continue;
                }
                
                checked[tile.index] = true;
                
                for(int i = 0; i < tile.index; i++)
                {
                    if(!checked[i])
                    {
                        inversions++;
                    }
                }
            }
        }
        
        return(inversions);
    }

    private void setState(int inState)
    {
        state = inState;
        
        switch(state)
        {
            case INTRO:
                break;
                               
            case SHUFFLING:
                break;
            
            case WON:
                break;
                
            case QUITTING:
                GameEngine.playSound(2);
                break;
        }
    }
               
    // Runs the key handling again with the engine's current key code
    private void refresh()
    {
        keyPressed(GameEngine.keyCode);
    }
    



/*
 * Check inputs
 */
    public final void keyPressed(int keyCode) 
    {
        if(keyCode == Canvas.KEY_POUND)
		{
		    GameEngine.soundOn = !GameEngine.soundOn;
		    GameEngine.applySound();
		}


		// The left soft key on the win screen ends the level.
		if(keyCode == -6 && state == WON)
			{
				// Finished this level
				setState(QUITTING);
			}

        if(state == SHUFFLING)
        {
            if(paused)
	        {
	            // While paused, only 5 or fire resumes; any other key is dropped. The paused span
	            // is added to startTime so the clock skips it.
	            if(keyCode == Canvas.KEY_NUM5 || keyCode == -5)
	            {
	                paused = false;
	        		GameEngine.startTime += (GameEngine.lastPauseTick - GameEngine.pauseStart);
	    			GameEngine.lastPauseTick =0;
	    			GameEngine.pauseStart =0;
	            }
	            else
	            {
	                return;
	            }
	        }
	        
			// Pause game
			if(keyCode == -6)
			{
			    
			    //Start the pause
			    GameEngine.pauseStart = System.currentTimeMillis();

			    paused = true;
				refresh();
			}
			
			if(keyCode == -7)
			{
				GameEngine.playSound(5);
				midlet.display.setCurrent(midlet.game);
			}

            int col = blankTile.col;
            int row = blankTile.row;
            
            // Moves the blank opposite to the arrow, so the tile beside it appears to slide in the
            // arrow's direction.
            switch(keyCode)
            {
                case Canvas.KEY_NUM4: // LEFT
                case -3:
                    col++;
                    break;
                                           
                case Canvas.KEY_NUM6: // RIGHT
                case -4:
                    col--;
                    break;
                                    
                case Canvas.KEY_NUM2: // UP
                case -1:
                    row++;
                    break;
                                               
                case Canvas.KEY_NUM8: // DOWN
                case -2:
                    row--;
                    break;
                               
                default:
                    return;
            }
            
            // Rejects moves off the edge of the board before any tile changes.
            if(col < 0 || col >= cols || row < 0 || row >= rows)
            {
                return;
            }
            
            moveCount++;
            // The neighbour goes into the blank's cell first, then the blank takes the neighbour's
            // old cell.
            placeTile(grid[col][row], blankTile.col, blankTile.row);
            placeTile(blankTile, col, row);
            
            refresh();
            
            if(isSolved())
            {
                setState(WON);
            }
            
            return;
        }
        else
        {
            // Outside play, only 5 or fire starts a shuffle.
            if(keyCode != Canvas.KEY_NUM5 && keyCode != -5)
            {
                return;
            }
            
            if(state != WON)
            {
                // Shuffle the tiles.
                moveCount = 0;
                GameEngine.startTime = System.currentTimeMillis();	// Play time starts now

                // Create a copy of the tiles array.
			    PuzzleTile[] shuffledTiles = new PuzzleTile[(cols * rows) - 1];
                System.arraycopy(tiles, 0, shuffledTiles, 0, ((cols * rows)-1));
                
                // Randomize the copy of array
                for(int i = 0; i < shuffledTiles.length; i++)
                {
                	int size = shuffledTiles.length;
                    // nextInt can be negative, so the remainder is brought into 0..size-1.
                    int r = random.nextInt() % size;
                    if(r < 0)
                    {
                        r += size;
                    }
                    
                    PuzzleTile temp = shuffledTiles[r];
                    shuffledTiles[r] = shuffledTiles[i];
                    shuffledTiles[i] = temp;
                }

                for(int i = 0; i < shuffledTiles.length; i++)
                {
                	System.out.println(" xxxx ta[i] "+ shuffledTiles[i]);
                    // Fills the grid column by column from the shuffled copy, leaving the bottom
                    // right cell for the blank.
                    placeTile(shuffledTiles[i], i / rows, i % rows);
                }

                placeTile(blankTile, cols - 1, rows - 1);
                
                // Modify the solvability of the puzzle by
                // swapping random tiles on the top two rows.
                int col1 = random.nextInt() & 1;
                int row1 = random.nextInt() & 1;
                
                if(col1 == 1 && row1 == 1)
                {
                    col1 = 2;
                    row1 = 0;
                }
      
                swapTiles(col1, row1, tiles[7].col, tiles[7].row);
                
                col1 = (random.nextInt() & 1) + 1;
                row1 = rows - 1;
                
                swapTiles(col1, row1, tiles[0].col, tiles[0].row);

                // If the number of tiles out of order is odd the
                // puzzle is not solvable.
                if((countInversions() & 1) == 1)
                {
                    // Make this puzzle solvable by swapping two adjacent
                    // tiles on the bottom row.
                    swapTiles(1, rows - 1, 2, rows - 1);
                }
                
                setState(SHUFFLING);
                paused = false;
            }
            
            refresh();
        }
    } //End keyPressed
     
	
	/*
	 * Painting routine
	 */
	   
   public final void paint(Graphics g)
   {
		// ********** Draw Game *************	   
		g.setColor(0x0, 0x0, 0x0);// Black background
		g.fillRect(0,0, GameEngine.screenWidth,GameEngine.screenHeight);
		int gridCol = 0;
		int gridRow = 0;
		
		for(gridCol =0; gridCol < cols; gridCol++)
		{
		    for(gridRow =0; gridRow < rows; gridRow++)
			{
		        PuzzleTile tile = grid[gridCol][gridRow];
				
				int drawingX = tile.col * tileWidth;
				
				int drawingY = tile.row * tileHeight;
				
		        if(tile.label != null)
		        {
		        	    	 // Maps label to number 1..25, so pieces[number - 1] is the tile's own
		        	    	 // picture.
		        	    	 String label = tile.label;
		        	    	 if (label.equals("1")){tile.number = 1;}
		        	    	 if (label.equals("2")){tile.number = 2;}
		        	    	 if (label.equals("3")){tile.number = 3;}
		        	    	 if (label.equals("4")){tile.number = 4;}
		        	    	 if (label.equals("5")){tile.number = 5;}
		        	    	 if (label.equals("6")){tile.number = 6;}
		        	    	 if (label.equals("7")){tile.number = 7;}
		        	    	 if (label.equals("8")){tile.number = 8;}
		        	    	 if (label.equals("9")){tile.number = 9;}
		        	    	 if (label.equals("a")){tile.number = 10;}
		        	    	 if (label.equals("b")){tile.number = 11;}
		        	    	 if (label.equals("c")){tile.number = 12;}
		        	    	 if (label.equals("d")){tile.number = 13;}
		        	    	 if (label.equals("e")){tile.number = 14;}
		        	    	 if (label.equals("f")){tile.number = 15;}
		        	    	 if (label.equals("g")){tile.number = 16;}
		        	    	 if (label.equals("h")){tile.number = 17;}
		        	    	 if (label.equals("i")){tile.number = 18;}
		        	    	 if (label.equals("j")){tile.number = 19;}
		        	    	 if (label.equals("k")){tile.number = 20;}
		        	    	 if (label.equals("l")){tile.number = 21;}
		        	    	 if (label.equals("m")){tile.number = 22;}
		        	    	 if (label.equals("n")){tile.number = 23;}
		        	    	 if (label.equals("o")){tile.number = 24;}
		        	    	 if (label.equals("p")){tile.number = 25;}
		        	    	 if(tile.highlighted)
		        	{
		        		g.setColor(255, 255, 255);
		        		g.setFont(tile.board.font);
		        	
		        		//Draw the tile pieces
		        		if(tile.board.paused)
		        {
		        			// While paused every piece slot is drawn in home position; this shows
		        			// the finished picture as a preview.
		        			for (int ii = 0; ii < (tile.board.cols*tile.board.rows)-1; ++ii)
		        			{
		        				if (tile.pieces[ii] != null)
		        				{
		        					g.drawImage(tile.pieces[ii], (ii%tile.board.cols) * tile.board.tileWidth, ((ii/tile.board.cols) * tile.board.tileHeight)+tile.board.boardTop-10, Graphics.TOP|Graphics.LEFT);
		        				}
		        			}
		        			// Draw the corner tile
		        			if (tile.board.cornerImage != null)
		        			{
		        				g.drawImage(tile.board.cornerImage, (tile.board.cols-1) * tile.board.tileWidth, ((tile.board.rows-1) * tile.board.tileHeight)+tile.board.boardTop-10, Graphics.TOP|Graphics.LEFT);
		        			}
		        }
		        else
		        {
		        			if(tile.pieces[tile.number-1] != null)
		        			g.drawImage(tile.pieces[tile.number-1],drawingX,drawingY+tile.board.boardTop-10, Graphics.TOP|Graphics.LEFT);   
		        }
		        }// end of is highlighted
		    else //Not highlighted: draw pieces without setting the font
		        {
					g.setColor(255, 255, 255);
					if(tile.board.paused)
		            {
						for (int ii = 0; ii < (tile.board.cols*tile.board.rows)-1; ++ii)
						{
							if (tile.pieces[ii] != null)
							{
								g.drawImage(tile.pieces[ii], (ii%tile.board.cols) * tile.board.tileWidth, ((ii/tile.board.cols) * tile.board.tileHeight)+tile.board.boardTop-10, Graphics.TOP|Graphics.LEFT);
							}
						}
						
						// Draw the corner tile
						if (tile.board.cornerImage != null)
						{
							g.drawImage(tile.board.cornerImage, (tile.board.cols-1) * tile.board.tileWidth, ((tile.board.rows-1) * tile.board.tileHeight)+tile.board.boardTop-10, Graphics.TOP|Graphics.LEFT);
						}
		            }
					else
		            {
						if(tile.pieces[tile.number-1] != null)
						g.drawImage(tile.pieces[tile.number-1],drawingX,drawingY+tile.board.boardTop-10, Graphics.TOP|Graphics.LEFT); 
		            }
		        }
		        
		        g.drawImage(GameEngine.bottomBar,0,300,Graphics.TOP | Graphics.LEFT);
		        
		        }
			}// end for(gridRow =0; gridRow < rows; gridRow++)
		}// end for(gridCol =0; gridCol < cols; gridCol++)
		
		//----------------Draw bottom bar -----------------
		g.setColor(0xff0000);
		if(paused)
		{
			// Records the latest paused moment; resume adds lastPauseTick - pauseStart to
			// startTime.
			GameEngine.lastPauseTick = System.currentTimeMillis();
			g.setColor(231, 223, 135);
				int nTextX = GameEngine.screenWidth / 2;
				int nTextY = GameEngine.screenHeight - 17;
				if(showHint)// Pause message
				GameEngine.drawText(g, "Press 5 to Continue...", nTextX, nTextY, (Graphics.HCENTER | Graphics.TOP));		
		}
		else
			g.setColor(117, 0, 58);
			
		//Puzzle not paused
		if(!paused)
		{
			//Advance the elapsed time clock
			GameEngine.now = System.currentTimeMillis();
			// Counts a second once a whole second has passed, then moves the reference on by that
			// second.
			if( ((GameEngine.now - GameEngine.startTime)/1000 ) >= 1)
			{
				 GameEngine.seconds++;
				 GameEngine.startTime += 1000;
			}
			if(GameEngine.seconds > 59)
			{
				GameEngine.minutes++;
				GameEngine.seconds = 0;
			}
			if(GameEngine.minutes > 59)
			{
				GameEngine.minutes = 0;
				GameEngine.hours++;
			}
		   g.setColor(231, 223, 135);
		   
		   GameEngine.drawText(g, "Preview", 4, (GameEngine.screenHeight - 17), (Graphics.TOP | Graphics.LEFT));		
		   GameEngine.drawText(g, "Pause" , GameEngine.screenWidth - GameEngine.TextWidth("Pause"), (GameEngine.screenHeight - 17), (Graphics.TOP | Graphics.LEFT));		
		}
		

		// Draw the end of game message.
		if(state == WON)
		{


			// Loaded once on the first win frame; if loading fails winImage stays null and is
			// retried next frame.
			if(winImage == null)
			{
				try 
				{
					winImage = Image.createImage("/WinText.png");
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			
			animFrame++;
			GameEngine.drawBackground(g);
			g.drawImage(backgroundImage,0,0, Graphics.TOP | Graphics.LEFT);			
			
			g.drawImage(GameEngine.bottomBar,0,300, Graphics.TOP | Graphics.LEFT);

			//Show winning text
			g.drawImage(winImage,120,160,Graphics.HCENTER | Graphics.TOP);
			GameEngine.DrawSoftKeys(g, "Ok", "");
			
		}
		
   } //end of paint
   
}
