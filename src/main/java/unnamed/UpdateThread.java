package unnamed;

final class UpdateThread extends Thread {
    public final void run() {
        ScreenController.refresh(ScreenController.getSource(), ScreenController
        .getTarget());	 	
    }
}
