import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

final class PuzzleTile
{
    String label;
    boolean highlighted;
    int index;
    int homeCol;
    int homeRow;
    int col;
    int row;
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
		
        // The first tile built loads the shared background; later tiles cut from the same image.
        if (board.backgroundImage == null)
        {
            try
            {
            	random = new Random();
            	// The time remainder chooses one of five background files, game0 to game4.
            	int tt = (int) (System.currentTimeMillis() % 5);
            	if(tt < 0)
            		tt = -tt;
            	if (tt > 4)
            		tt = 4;
            		
            	System.out.println(" xxxx tt "+tt+"  "+ random.nextInt());
            	
            	board.backgroundImage = Image.createImage("/game" + tt +".png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        final int width = board.backgroundImage.getWidth()/cols;
        final int height = board.backgroundImage.getHeight()/rows;

        int[] rgbData = new int[width * height];

        //get x and y from index
        int xx = 0;
        int yy = 0;
        // Turns the index into column xx and row yy; for 4 columns, index 6 gives xx 2, yy 1.
        if (index <= cols-1)
        {
        	xx = index;     	
        	yy = 0;
        }
        else
        	if (index <= (cols*2)-1)
        	{
        		xx = index - cols;        	
        		yy = 1;
        	}
        	else
        		if (index <= (cols*3)-1)
        		{
        			xx = index - (cols*2);        	        	
        			yy = 2;
        		}
        		else
        			if (index <= (cols*4)-1)
        			{
        				xx = index - (cols*3);        	        	
        				yy = 3;
        			}
        			else
        				if (index <= (cols*5)-1)
        				{
        					xx = index - (cols*4);        	        	
        					yy = 4;
        				}

        try
        {
           board.backgroundImage.getRGB(rgbData, 0, width, xx * width, yy* height, width, height);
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
        	if (board.cornerImage == null)
        	{
        	    // The corner is read at (cols - 1, rows - 1).
        	    final int cornerIndex = cols-1;
        		xx = cornerIndex;
        		yy = rows-1;        	        	

        		try
        		{
        			board.backgroundImage.getRGB(rgbData, 0, width, xx * width, yy* height, width, height);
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
