// Moved: this file held the second half of class AttoFormPanel (its pieces were split under two names);
// its members now stand in AttoFormPanel.java. To be removed from the repository (git rm).
