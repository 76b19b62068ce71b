/*
 * Runnable posted by MainController.scheduleInit that runs initMainPage on the controller it
 * holds.
 */
package com.dratetec.android.app.control;

class MainInitTask implements Runnable {
   final MainController controller;

   MainInitTask(MainController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      this.controller.initMainPage();
   }
}
