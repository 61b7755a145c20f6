/*
 * Runs one layout through the fade phases. onFadeStart builds the layout and lays it out (update,
 * then reset), and onFadeMiddle loops input steps until the layout reports a nonzero result.
 * onFadeEnd tears the layout down with draw(), and unlinkPalette disposes of it. LayoutHolder maps
 * index 0, 1 and 2 to BattleLayout, ExtendedBattleLayout and AltBattleLayout.
 */
package unnamed;

public class LinkScene extends FadeTransition
{
	private volatile boolean running;
	private int resultCode;
	private LayoutHolder layout;
	
	private void releaseLayout()
	{
		if( layout != null )
		{
			
			layout = null;
		}
	}
	
	public LinkScene( int layoutIndex )
	{
		running = true;
		resultCode = 0;
		layout = null;
		setLayout( layoutIndex );
	}
	
	@Override public void unlinkPalette()
	{
		layout.dispose();
		releaseLayout();
	}
	
	public void setLayout( int layoutIndex )
	{
		
		releaseLayout();
		
		layout = new LayoutHolder( layoutIndex );
		
	}
	
	// Update the particular layout for this current instance of LinkScene
	public void stepLayout()
	{
		int code;
		
		if( layout != null )
		{
			layout.getScene().onKeyPress();
			// isPaused() supplies the result; zero keeps onFadeMiddle looping.
			code = layout.getScene().isPaused();
			
			if( layout.getScene().isFinished() != 0 )
			{
				// The body runs at most once because it clears running, so activate(true) fires
				// once even if the layout stays finished.
				while( running != false )
				{
					activate( true );
					running = false;
				}
			}
		}
		else
		{
			// No layout: end the scene
			code = 1;
		}
		
		resultCode = code;
	}
	
	public void pollLayout()
	{
		
	}
	
	public void refreshLayout()
	{
		
		if( layout != null )
		{
			layout.getScene().reset();
		}
	}
	
	@Override protected void onFadeStart()
	{
		if( layout != null )
		{
			layout.getScene().update();
		}
		
		refreshLayout();
	}
	
	@Override protected void onFadeMiddle()
	{
		// Run until the layout reports a result
		while( resultCode == 0 )
		{
			ButtonStateTracker.update();
			BitUtil.reset();
			stepLayout();
			pollLayout();
			activate( true );
		}
	}
	
	@Override protected void onFadeEnd()
	{
		
		if( layout != null )
		{
			layout.getScene().draw();
		}
		
	}
	
	class LayoutHolder
	{
		private AbstractPhase scene;
		
		public LayoutHolder( int layoutIndex )
		{
			BattleLayout created = null;
			scene = null;
			
			switch( layoutIndex )
			{
				case 0:
					created = new BattleLayout();
					break;
					
				case 1:
					created = new ExtendedBattleLayout();
					break;
					
				case 2:
					created = new AltBattleLayout();
					break;
					
				default:
					Assert.check( false, "call[LinkScene::ChangeLayout], no layout\n" );
					created = null;
					break;
			}
			
			scene = created;
		}
		
		public void dispose()
		{
			
			if( scene != null )
			{
				// On a BattleLayout, onStart() pops the input handler and releases the background.
				scene.onStart();
				scene = null;
			}
		}
		
		public AbstractPhase getScene()
		{
			int flag;
			
			if( scene != null )
			{
				flag = 1;
			}
			else
			{
				flag = 0;
			}
			
			// Passes 0 to Assert.expectFlag when no scene is held, for example after an unknown
			// index or after dispose().
			Assert.expectFlag( flag );
			return scene;
		}
	}
}
