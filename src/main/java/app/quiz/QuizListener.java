package app.quiz;

/**
 * What a quiz or puzzle model calls on the view that shows it. Each model's listener adds its
 * own callbacks (app.selbefen.GameListener for the codeword model).
 */
public interface QuizListener {
}
