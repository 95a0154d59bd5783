/*
 * Builds one tile of the sliding puzzle and cuts its picture piece. It records the tile's home and
 * current grid position. The first tile built loads a picture onto the board, and every later tile
 * shares it. Each tile copies its own rectangle of that picture into pieces[index], and the first
 * tile also cuts the bottom-right corner into board.cornerImage for the board to draw.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

final class PuzzleTile
{
    /**
     * label is null for the blank tile. index is the tile's solved position, counted row by row.
     */
    String label;
    boolean highlighted;
    int index;
    int homeCol;
    int homeRow;
    int col;
    int row;
    /**
     * Sized cols*rows-1, but this constructor fills only the slot at this tile's own index.
     */
    Image[] pieces;
    private Random random;
    int number;
    final PuzzleBoard board;
    
    // Creates a new tile with the given label, and places it
    // at its home column and row.
    PuzzleTile(PuzzleBoard parent, String inLabel, int inIndex, 
                   int inHomeCol, int inHomeRow, boolean inHighlighted, int cols, int rows)
    {
        board = parent;
        pieces = new Image[(cols *rows) - 1];
        label = inLabel;
        index = inIndex;
        homeCol = inHomeCol;
        col = inHomeCol;
        homeRow = inHomeRow;
        row = inHomeRow;
        highlighted = inHighlighted;
		
        // Only the first tile loads the picture; later tiles find it already set and reuse it.
        if (board.backgroundImage == null)
        {
            try
            {
            	random = new Random();
            	// The remainder of the current time by 5 picks one of five pictures, 0 to 4, and
            	// the two checks keep it in that range.
            	int pictureNumber = (int) (System.currentTimeMillis() % 5);
            	if(pictureNumber < 0)
            		pictureNumber = -pictureNumber;
            	if (pictureNumber > 4)
            		pictureNumber = 4;
            		
            	System.out.println(" xxxx tt "+pictureNumber+"  "+ random.nextInt());
            	
            	board.backgroundImage = Image.createImage("/game" + pictureNumber +".png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        // Piece size is the picture split evenly. For example, 240 pixels over 4 columns gives 60;
        // integer division drops any leftover pixels.
        final int width = board.backgroundImage.getWidth()/cols;
        final int height = board.backgroundImage.getHeight()/rows;

        // One buffer holds one piece and is reused for the corner, which has the same size.
        int[] rgbData = new int[width * height];

        //get x and y from index
        int pieceCol = 0;
        int pieceRow = 0;
        // Turns the index into the piece's column and row; for 4 columns, index 6 gives column 2, row 1.
        if (index <= cols-1)
        {
        	pieceCol = index;     	
        	pieceRow = 0;
        }
        else
        	if (index <= (cols*2)-1)
        	{
        		pieceCol = index - cols;        	
        		pieceRow = 1;
        	}
        	else
        		if (index <= (cols*3)-1)
        		{
        			pieceCol = index - (cols*2);        	        	
        			pieceRow = 2;
        		}
        		else
        			if (index <= (cols*4)-1)
        			{
        				pieceCol = index - (cols*3);        	        	
        				pieceRow = 3;
        			}
        			else
        				if (index <= (cols*5)-1)
        				{
        					pieceCol = index - (cols*4);        	        	
        					pieceRow = 4;
        				}

        try
        {
           // Copies the piece's pixels, starting at its top-left pixel. Any failure is printed and
           // leaves this slot null.
           board.backgroundImage.getRGB(rgbData, 0, width, pieceCol * width, pieceRow* height, width, height);
	       System.out.println(" xxxx ssssss");
           pieces[index] = Image.createRGBImage(rgbData, width, height, true);
        }
        catch (Exception e)
        {
           System.out.println(" exxxx "+ e.getMessage());
           e.printStackTrace();
        }
        
        // Cut out the bottom right hand corner image once
        try
        {
        	// Only the first tile to get here sets cornerImage.
        	if (board.cornerImage == null)
        	{
        	    // The corner is read at (cols - 1, rows - 1).
        		pieceCol = cols-1;
        		pieceRow = rows-1;        	        	

        		try
        		{
        			board.backgroundImage.getRGB(rgbData, 0, width, pieceCol * width, pieceRow* height, width, height);
        			board.cornerImage = Image.createRGBImage(rgbData, width, height, true);
        		}
        		catch (Exception e)
        		{
        			System.out.println(" xxxx "+ e.getMessage());
        			e.printStackTrace();
        		}
        	}
        }
        catch(Exception ee)
        {
            // Ignored
        }
    }
}
